package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.BuyItem.BuyType;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.MapScene;
import it.fentelin.pokersaga.scenes.menu.AppRateMenu;
import it.fentelin.pokersaga.scenes.menu.BuyLifeMenu;
import it.fentelin.pokersaga.scenes.menu.StartLevelMenu;
import it.fentelin.pokersaga.sprites.BoosterButton;
import it.fentelin.pokersaga.sprites.CloseButton;
import it.fentelin.pokersaga1.R;

import java.util.List;

import org.junit.Test;

/** The pre-level menu, its boosters and the rating prompt. */
public class PreLevelMenuTest extends GameTestCase {

	/** The title screen's Play for a player who has played before, then the level's node on the map. */
	private MapScene openMenuOf(int level) {
		UserPreferences prefs = activity.userPreferences;
		prefs.maxLevel = prefs.currentLevel = level;
		MapScene map = openMap();
		tapLevel(level);
		return map;
	}

	/** Play with no lives opens the life shop; with lives it spends one and starts the level. */
	@Test
	public void playSpendsALife() {
		start();
		MapScene map = openMenuOf(0);
		StartLevelMenu menu = (StartLevelMenu) map.getChildScene();
		int lives = activity.userPreferences.getLives();
		activity.userPreferences.lives[BuyType.BUY_LIFES.ordinal()].addAmount(-lives);
		tap(button(R.string.play));
		advance(0.5f);
		assertTrue(menu.getChildScene() instanceof BuyLifeMenu);
		assertTrue(scene() == map);
		key(KeyEvent.KEYCODE_BACK);
		advance(0.5f);
		activity.userPreferences.lives[BuyType.BUY_LIFES.ordinal()].addAmount(lives);
		tap(button(R.string.play));
		advance(0.5f);
		assertTrue(scene() instanceof GameScene);
		assertEquals(0, GameScene.table.levelDefinition.levelNumber);
		assertEquals(lives - 1, activity.userPreferences.getLives());
	}

	/** Level 7's menu asks for a rating; close reminds 6 levels later, RATE opens the market for good. */
	@Test
	public void ratePromptAtLevelSeven() {
		start();
		MapScene map = openMenuOf(6);
		SharedPreferences rater = activity.getSharedPreferences("apprater", 0);
		StartLevelMenu menu = (StartLevelMenu) map.getChildScene();
		assertTrue(menu.getChildScene() instanceof AppRateMenu);
		tap(find(CloseButton.class));
		advance(0.5f);
		assertFalse(menu.hasChildScene());
		assertEquals(12, rater.getInt("level_num", 6));

		rater.edit().putInt("level_num", 6).commit();
		key(KeyEvent.KEYCODE_BACK);
		advance(0.5f);
		tapLevel(6);
		tap(button(R.string.app_rate_rate_now));
		advance(0.5f);
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
		key(KeyEvent.KEYCODE_BACK);
		advance(0.5f);
		assertFalse(map.hasChildScene());
		tapLevel(6);
		assertFalse(map.getChildScene().hasChildScene());
	}

	/** The pre-level menu shows level 2's boosters by weight, whatever the file's order. */
	@Test
	public void preLevelMenuListsBoostersByWeight() {
		MainActivity.DEVELOPER_MODE = true;
		start();
		openMap();
		tapLevel(1);
		List<BoosterButton> shown = findAll(BoosterButton.class);
		assertEquals(BoosterType.BONUS_REMOVE_CARD, shown.get(0).bonusType);
		assertEquals(BoosterType.BONUS_BEST_MOVE, shown.get(1).bonusType);
	}
}
