{"levels": [
	{"continent": "Europe", "city": "Rome", "x": 2190, "y": 547, "background": 1, "unlockTime": 0},
	{"continent": "Europe", "city": "Paris", "x": 2075, "y": 468, "background": 2, "unlockTime": 0},
	{"continent": "Europe", "city": "London", "x": 2046, "y": 438, "background": 3, "unlockTime": 3600000},
	{"continent": "America", "city": "New York", "x": 1206, "y": 561, "background": 4, "unlockTime": 0},
	{"continent": "America", "city": "Rio", "x": 1556, "y": 1285, "background": 5, "unlockTime": 0},
	{"continent": "Africa", "city": "Cairo", "x": 2403, "y": 683, "background": 6, "unlockTime": 0},
	{"continent": "Asia", "city": "Tokyo", "x": 3637, "y": 618, "background": 7, "unlockTime": 0}
]}
