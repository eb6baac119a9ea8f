/*
 * Holds the shop bundles for lives, fishes and gold, parsed with Gson from the levels/game.j
 * asset. I/O errors caught here are printed rather than rethrown, and getItemsToBuy maps a
 * currency type to its bundle array.
 */
package it.fentelin.pokersaga.model;

import com.google.gson.Gson;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.BuyItem.BuyType;
import it.fentelin.pokersaga.server.ServerApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GameDefinition {

	public BuyItem[] buyLivesConfig;
	public BuyItem[] buyFishesConfig;
	public BuyItem[] buyGoldConfig;
	
	public static GameDefinition loadFromFile() {
		InputStream fileInput = null;

		try {
			fileInput = MainActivity.getSharedInstance().getAssets().open("levels/game.j");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Gson gson = ServerApi.getGson();
		GameDefinition result = null;
		// The reader closes the asset stream, also when parsing fails.
		try (InputStreamReader reader = new InputStreamReader(fileInput)) {
			result = gson.fromJson(reader, GameDefinition.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public BuyItem[] getItemsToBuy(BuyType buyType) {
		BuyItem[] result;
		
		switch (buyType) {
		case BUY_LIFES:
			result = buyLivesConfig;
			break;

		case BUY_FISHES:
			result = buyFishesConfig;
			break;

		case BUY_GOLD:
			result = buyGoldConfig;
			break;
			
		// BUY_MONEY has no bundle array, so it yields null.
		default:
			result = null;
			break;
		}

		return result;
	}
}
