{
	"deck": {"cards": [1.0, 1.0, 1.0, 0.2, 1.0, 0.2, 0.2, 1.0, 0.2, 0.2, 1.0, 1.0, 1.0], "initBluffChange": 0.1, "bluffChange": 0.05},
	"availableScores": ["TRIS", "PAIR"],
	"goalScores": [{"scoreType": "PAIR", "num": 2}, {"scoreType": "TRIS", "num": 2}],
	"moves": 30,
	"goalScore": 25,
	"bronzeScore": 25,
	"silverScore": 70,
	"goldScore": 140,
	"fastMatrix": "2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 4 3 2 1 2\n2 1 2 3 4 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n5 6 5 6 5 6 5 6",
	"availableBoosters": ["BONUS_REMOVE_CARD", "BONUS_JOKER", "BONUS_ADD_MOVES", "BONUS_REMOVE_BLUFF"],
	"unlockBoosters": ["BONUS_REVEAL_CARD"]
}
