{
	"deck": {"cards": [1.0, 0.2, 1.0, 1.0, 0.2, 1.0, 0.2, 0.2, 1.0, 0.2, 1.0, 1.0, 1.0], "initFreezeChange": 0.15, "freezeChange": 0.04, "maxFreezeLayers": [1.0, 0.3, 0.1]},
	"availableScores": ["TRIS", "PAIR"],
	"goalScores": [{"scoreType": "TRIS", "num": 2}, {"scoreType": "PAIR", "num": 2}],
	"moves": 30,
	"goalScore": 25,
	"bronzeScore": 25,
	"silverScore": 100,
	"goldScore": 200,
	"fastMatrix": "2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2",
	"availableBoosters": ["BONUS_REMOVE_CARD", "BONUS_BEST_MOVE", "BONUS_JOKER", "BONUS_UNFREEZE"],
	"unlockBoosters": ["BONUS_ADD_GOAL", "BONUS_DISCOVER"]
}
