{
	"deck": {"cards": [1.0, 1.0, 1.0, 0.2, 1.0, 0.2, 0.2, 1.0, 0.2, 0.2, 1.0, 1.0, 1.0], "initCoverChange": 0.2, "coverChange": 0.05},
	"availableScores": ["TRIS", "PAIR"],
	"goalScores": [{"scoreType": "PAIR", "num": 3}, {"scoreType": "TRIS", "num": 1}],
	"moves": 25,
	"goalScore": 20,
	"bronzeScore": 20,
	"silverScore": 80,
	"goldScore": 160,
	"fastMatrix": "2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2",
	"availableBoosters": ["BONUS_BEST_MOVE", "BONUS_REMOVE_CARD"],
	"unlockBoosters": ["BONUS_JOKER", "BONUS_ADD_MOVES", "BONUS_UNFREEZE"],
	"helpDefinitions": [{"text": "help_booster", "moveNumber": 0, "pathSteps": [{"boosterType": "BONUS_REMOVE_CARD"}]}]
}
