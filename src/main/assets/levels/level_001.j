{
	"deck": {"cards": [1.0, 1.0, 1.0, 0.2, 1.0, 0.2, 0.2, 1.0, 0.2, 0.2, 1.0, 1.0, 1.0]},
	"availableScores": ["TRIS", "PAIR"],
	"goalScores": [{"scoreType": "TRIS", "num": 2}],
	"moves": 25,
	"goalScore": 15,
	"bronzeScore": 15,
	"silverScore": 80,
	"goldScore": 160,
	"suggestType": "MOST_USEFUL",
	"fastMatrix": "221 150 292 152 2K3 1A2 221 121\n1J3 283 1J3 223 182 283 193 251\n220 121 2K0 183 2K3 1A3 251 183\n1K1 221 1K0 2K2 151 222 152 2A3\n280 1K3 280 122 292 1A0 2J0 192\n120 250 121 2A1 1A0 283 1K0 253\n2J0 120 2K1 182 2J0 120 281 1K2\n181 223 1K2 2J3 153 2K3 123 2J3",
	"unlockBoosters": ["BONUS_REMOVE_CARD", "BONUS_BEST_MOVE"],
	"helpDefinitions": [{"text": "help_swap", "moveNumber": 0, "pathSteps": [{"move": {"x": 4, "y": 5}}, {"move": {"x": 4, "y": 4}}]}, {"text": "help_goals", "moveNumber": 1, "flipVertically": true, "pathSteps": [{"scoreType": "TRIS", "noTap": true}]}]
}
