package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.MapScene;
import it.fentelin.pokersaga.scenes.menu.DeveloperMenu;
import it.fentelin.pokersaga.sprites.PlayerInfoBanner;
import it.fentelin.pokersaga1.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The bot test run from the Tests button, and the developer menu. */
public class DeveloperTest extends GameTestCase {

	@Test
	public void testsButtonRunsTheBotAndWritesCsv() throws Exception {
		MainActivity.DEVELOPER_MODE = true;
		start();
		File csv = new File(activity.getFilesDir(), "tests.csv");
		// Read before the run, because the bot's level costs one life, checked after it returns to
		// the map.
		int lives = activity.userPreferences.getLives();
		tap(button("Tests"));
		advance(0.5f);
		assertTrue(MainActivity.TEST_MODE);
		// the last level, tappable in DEVELOPER_MODE: one level of 3 tries
		tapLevel(activity.mapDefinition.levels.length - 1);
		// level 7 first shows the rate prompt: back dismisses it
		key(KeyEvent.KEYCODE_BACK);
		advance(0.5f);
		tap(button(R.string.play));
		advance(1);
		assertEquals(lives - 1, activity.userPreferences.getLives());
		assertTrue(scene() instanceof MapScene);
		List<String> rows = Files.readAllLines(csv.toPath());
		// A header row plus one row for each of the 3 tries.
		assertEquals(4, rows.size());
		assertTrue(rows.get(0).startsWith("level_num;num_test;moves;moves_made;"));
		for (int i = 0; i < 3; i++) {
			String[] f = rows.get(i + 1).split(";");
			// level_num is 6 for every row and num_test counts the tries as 0, 1 and 2.
			assertEquals("6;" + i, f[0] + ";" + f[1]);
			// The moves_made column must be positive, so every try made at least one move.
			assertTrue(Integer.parseInt(f[3]) > 0);
		}
	}

	/** Options → Developer over a running level: its buttons change the counts, forget the level, reset all. */
	@Test
	public void developerMenuButtonsAct() {
		MainActivity.DEVELOPER_MODE = true;
		start();
		tap(button(R.string.play));
		advance(4);
		UserPreferences prefs = activity.userPreferences;
		// Drives the developer features through the UI: the Tests button turns on test mode so
		// that a bot plays a level and writes one CSV row per try, and the Developer menu edits
		// the player's counts. Each test sets MainActivity.DEVELOPER_MODE before start() so it
		// holds from launch, and the base class clears it after every test. Checks read the live
		// UserPreferences object and, after engine time has passed, the banner's text.
		prefs.playedLevels.put(0, prefs.new PlayedLevel());
		key(KeyEvent.KEYCODE_MENU);
		advance(0.5f);
		tap(button("Developer menu"));
		advance(0.5f);
		// The Developer menu sits two child scenes deep: under the options menu, under the running
		// level.
		assertTrue(scene().getChildScene().getChildScene() instanceof DeveloperMenu);
		int lives = prefs.getLives(), fishes = prefs.getFishes(), golds = prefs.getGolds();
		tap(button("Increment life"));
		tap(button("Decrement fishes"));
		tap(button("Increment golds"));
		tap(button("Clear current level"));
		assertEquals(lives + 1, prefs.getLives());
		// One tap of Decrement fishes takes away 10.
		assertEquals(fishes - 10, prefs.getFishes());
		assertEquals(golds + 1, prefs.getGolds());
		assertFalse(prefs.playedLevels.containsKey(0));
		// The banner shows the new golds only after engine time has run.
		advance(2);
		PlayerInfoBanner banner = find(PlayerInfoBanner.class);
		assertEquals("" + (golds + 1), banner.moneyText.getText().toString());
		tap(button("Reset user preferences"));
		// The reset swaps in a new preferences object, so the old prefs reference no longer
		// matches what the game uses.
		assertNotSame(prefs, activity.userPreferences);
		assertEquals(5, activity.userPreferences.getLives());
		assertEquals(200, activity.userPreferences.getFishes());
		assertEquals(30, activity.userPreferences.getGolds());
		advance(2);
		assertEquals("30", banner.moneyText.getText().toString());
	}
}
