package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import it.fentelin.pokersaga.model.BuyItem.BuyType;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.MainScene;
import it.fentelin.pokersaga.scenes.MapScene;
import it.fentelin.pokersaga.scenes.menu.BuyGoldMenu;
import it.fentelin.pokersaga.scenes.menu.BuyPassMenu;
import it.fentelin.pokersaga.scenes.menu.StartLevelMenu;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.MilestoneButton;
import it.fentelin.pokersaga1.R;

import org.junit.Test;

/** J2 Play from the title screen, J3 the world map, J4 the level pass. */
public class MapTest extends GameTestCase {

	private UserPreferences prefs() {
		return activity.userPreferences;
	}

	/** Title screen → Play → the map (the player has played before). */
	private MapScene openMap() {
		prefs().playedLevels.put(0, prefs().new PlayedLevel());
		tap(button(R.string.play));
		advance(0.5f);
		return (MapScene) scene();
	}

	/** J2: the first Play opens level 1 without spending a life; afterwards Play opens the map. */
	@Test
	public void playOpensLevelOneFirstThenTheMap() {
		start();
		openMap();
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(scene() instanceof MainScene);
		prefs().playedLevels.clear();
		int lives = prefs().getLives();
		tap(button(R.string.play));
		advance(0.5f);
		assertTrue(scene() instanceof GameScene);
		assertEquals(0, GameScene.table.levelDefinition.levelNumber);
		assertEquals(lives, prefs().getLives());
	}

	/** J3: an unlocked level opens its menu; a level past maxLevel does nothing. */
	@Test
	public void mapOpensUnlockedLevelsOnly() {
		start();
		MapScene map = openMap();
		tapLevel(1);
		assertFalse(map.hasChildScene());
		tapLevel(0);
		assertEquals(0, ((StartLevelMenu) map.getChildScene()).levelDefinition.levelNumber);
	}

	/** J4: London waits an hour after it is reached; the pass costs one gold, or opens the gold shop. */
	@Test
	public void levelPassForGold() {
		start();
		prefs().currentLevel = 1;
		prefs().advanceLevel();
		int gold = prefs().getGolds();
		prefs().lives[BuyType.BUY_GOLD.ordinal()].addAmount(-gold);
		MapScene map = openMap();
		MilestoneButton london = activity.mapDefinition.levels[2].milestoneButton;
		assertEquals(0, london.lock.getCurrentTileIndex());
		tapLevel(2);
		BuyPassMenu pass = (BuyPassMenu) map.getChildScene();
		ConfirmButton buy = find(ConfirmButton.class);
		tap(buy);
		advance(0.5f);
		assertTrue(pass.getChildScene() instanceof BuyGoldMenu);
		key(KeyEvent.KEYCODE_BACK);
		advance(0.5f);
		prefs().lives[BuyType.BUY_GOLD.ordinal()].addAmount(gold);
		tap(buy);
		advance(1.5f);
		assertEquals(gold - 1, prefs().getGolds());
		assertEquals(2, ((StartLevelMenu) map.getChildScene()).levelDefinition.levelNumber);
		assertEquals(1, london.lock.getCurrentTileIndex());
	}
}
