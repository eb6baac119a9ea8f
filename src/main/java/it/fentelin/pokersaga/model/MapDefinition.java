/*
 * Loads the world map from the levels/map.j asset with the shared Gson. Each MapEntry gives one
 * level's city, map position and background, and the entries are indexed by zero-based level
 * number.
 */
package it.fentelin.pokersaga.model;

import com.google.gson.Gson;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.server.ServerApi;
import it.fentelin.pokersaga.sprites.MilestoneButton;

import java.io.InputStream;
import java.io.InputStreamReader;

public class MapDefinition {
	public MapEntry[] levels;

	public static MapDefinition loadFromFile() throws Exception {
		final InputStream inputStream = 
			MainActivity.getSharedInstance().getAssets()
			.open("levels/map.j");
		
		final Gson gson = ServerApi.getGson();
		final MapDefinition result;
		// The reader closes the asset stream, also when parsing fails.
		try (InputStreamReader reader = new InputStreamReader(inputStream)) {
			result = gson.fromJson(reader, MapDefinition.class);
		}
		
		return result;
		
	}

	/**
	 * milestoneButton is transient, so it never comes from JSON and must be set before unlockPass
	 * runs.
	 */
	public class MapEntry {
		public String continent;
		public String city;
		public int x;
		public int y;
		public int background;
		public transient MilestoneButton milestoneButton;
		
		private MapEntry() {
		}
		
		@Override
		public String toString() {
			return "[continent=" + continent + ", city=" + city + ", ("+x+","+y+")]";
		}

		/**
		 * x/1 is integer division by one, so the result is the stored int widened to float.
		 */
		public float getX() {
			return x/1;
		}
		
		public float getY() {
			return y/1;
		}

		public long unlockTime;

		public CharSequence getTitle() {
			return city;
		}

		/**
		 * Switches the lock sprite to its second tile when a lock exists.
		 */
		public void unlockPass() {
			if (milestoneButton.lock != null) {
				milestoneButton.lock.setCurrentTileIndex(1);
			}
		}
		
	}
	
}
