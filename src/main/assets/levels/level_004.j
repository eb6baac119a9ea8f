{
	"deck": {"cards": [1.0, 1.0, 0.2, 1.0, 1.0, 0.2, 1.0, 1.0, 0.2, 0.2, 1.0, 0.2, 1.0], "initCoverChange": 0.15, "coverChange": 0.05},
	"availableScores": ["TRIS", "PAIR"],
	"goalScores": [{"scoreType": "TRIS", "num": 2}],
	"moves": 0,
	"seconds": 120,
	"goalScore": 15,
	"bronzeScore": 15,
	"silverScore": 50,
	"goldScore": 100,
	"fastMatrix": "2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2",
	"availableBoosters": ["BONUS_BEST_MOVE", "BONUS_ADD_MOVES", "BONUS_ADD_GOAL", "BONUS_DISCOVER"],
	"unlockBoosters": ["BONUS_REMOVE_BLUFF"]
}
