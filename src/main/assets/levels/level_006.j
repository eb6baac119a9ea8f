{
	"deck": {"cards": [1.0, 0.2, 1.0, 1.0, 0.2, 1.0, 0.2, 0.2, 1.0, 0.2, 1.0, 1.0, 1.0], "initHiddenChange": 0.3, "hiddenChange": 0.1},
	"availableScores": ["TRIS", "PAIR", "FULL"],
	"goalScores": [{"scoreType": "TRIS", "num": 2}, {"scoreType": "PAIR", "num": 2}],
	"moves": 30,
	"goalScore": 25,
	"bronzeScore": 25,
	"silverScore": 130,
	"goldScore": 260,
	"fastMatrix": "2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2\n2 1 2 1 2 1 2 1\n1 2 1 2 1 2 1 2",
	"availableBoosters": ["BONUS_BEST_MOVE", "BONUS_JOKER", "BONUS_ADD_GOAL", "BONUS_REVEAL_CARD"]
}
