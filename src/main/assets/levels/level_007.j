{
	"deck": {"cards": [1.0, 1.0, 0.2, 1.0, 1.0, 0.2, 1.0, 1.0, 0.2, 0.2, 1.0, 0.2, 1.0], "initCoverChange": 0.1, "initFreezeChange": 0.1, "initHiddenChange": 0.1, "coverChange": 0.03, "freezeChange": 0.03, "hiddenChange": 0.05},
	"availableScores": ["TRIS", "PAIR", "FULL", "STRAIGHT"],
	"goalScores": [{"scoreType": "TRIS", "num": 3}, {"scoreType": "PAIR", "num": 2}],
	"moves": 30,
	"goalScore": 30,
	"bronzeScore": 30,
	"silverScore": 130,
	"goldScore": 260,
	"fastMatrix": "0 1 2 1 2 1 2 0\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2",
	"availableBoosters": ["BONUS_REMOVE_CARD", "BONUS_BEST_MOVE", "BONUS_JOKER", "BONUS_ADD_MOVES", "BONUS_DISCOVER", "BONUS_UNFREEZE", "BONUS_REVEAL_CARD"]
}
