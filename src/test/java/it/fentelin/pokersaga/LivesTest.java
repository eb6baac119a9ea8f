package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga1.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Lives spent and regenerated, progress and options saved and loaded. ItemBean's System.currentTimeMillis follows
 * the looper clock only in an instrumented class, so time passes with advance().
 */
@Config(instrumentedPackages = "it.fentelin.pokersaga.model.ItemBean")
public class LivesTest extends GameTestCase {

	@Test
	public void playSpendsALifeAndTimeGivesItBack() throws Exception {
		UserPreferences up = start().userPreferences;
		EndLevelTest.won(up, 1);
		openLevel(0);
		assertEquals(4, up.getLives());
		assertEquals(4, restart(1190).getLives());
		advance(31); // the 30 s check past 1200 s since the life was spent
		assertEquals(5, activity.userPreferences.getLives());
		assertEquals(5, restart(1200).getLives()); // two periods since the saved 4, up to the max
	}

	@Test
	public void progressSavedAndLoadedBack() throws Exception {
		UserPreferences up = start().userPreferences; // first run: defaults
		assertTrue(up.isFirstTimePlaying());
		assertEquals(0, up.maxLevel);
		assertEquals(5, up.getLives());
		assertEquals(200, up.getFishes());
		assertEquals(30, up.getGolds());
		assertEquals(3, up.getBoosterAmount(BoosterType.BONUS_REMOVE_CARD));
		EndLevelTest.won(up, 1);
		up.playedLevels.get(0).stars = 2;
		up.unlockBonus(BoosterType.BONUS_JOKER);
		up.useBooster(BoosterType.BONUS_REMOVE_CARD);
		openLevel(1); // Play saves
		up = restart(0);
		assertEquals(1, up.maxLevel);
		assertEquals(1, up.currentLevel);
		assertEquals(2, up.playedLevels.get(0).stars);
		assertTrue(up.isUnlocked(BoosterType.BONUS_JOKER));
		assertEquals(2, up.getBoosterAmount(BoosterType.BONUS_REMOVE_CARD));
		assertEquals(4, up.getLives());
		// options are saved when the game goes to the background
		key(KeyEvent.KEYCODE_MENU);
		advance(0.5f);
		tap(button(R.string.sound));
		assertFalse(restart(0).isSoundEnabled());
	}
}
