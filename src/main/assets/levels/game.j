{
	"buyLivesConfig": [
		{"forItem": "BUY_GOLD", "forQty": 3, "buyItem": "BUY_LIFES", "buyQty": 1},
		{"forItem": "BUY_GOLD", "forQty": 9, "buyItem": "BUY_LIFES", "buyQty": 5}
	],
	"buyFishesConfig": [
		{"forItem": "BUY_GOLD", "forQty": 5, "buyItem": "BUY_FISHES", "buyQty": 500},
		{"forItem": "BUY_GOLD", "forQty": 9, "buyItem": "BUY_FISHES", "buyQty": 1000},
		{"forItem": "BUY_GOLD", "forQty": 20, "buyItem": "BUY_FISHES", "buyQty": 2500}
	],
	"buyGoldConfig": [
		{"sku": "it.fentelin.pokersaga.iap.0010", "forItem": "BUY_MONEY", "forQty": -1, "buyItem": "BUY_GOLD", "buyQty": 10},
		{"sku": "it.fentelin.pokersaga.iap.0050", "forItem": "BUY_MONEY", "forQty": -1, "buyItem": "BUY_GOLD", "buyQty": 50, "removeAds": true}
	]
}
