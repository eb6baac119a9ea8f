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

import org.andengine.input.touch.TouchEvent;
import org.junit.Test;

/** Play from the title screen; the world map: its levels, pan and zoom, the timed level pass. */
public class MapTest extends GameTestCase {

	private UserPreferences prefs() {
		return activity.userPreferences;
	}

	/** The first Play opens level 1 without spending a life; afterwards Play opens the map. */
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

	/** An unlocked level opens its menu; a level past maxLevel does nothing. */
	@Test
	public void mapOpensUnlockedLevelsOnly() {
		start();
		MapScene map = openMap();
		tapLevel(1);
		assertFalse(map.hasChildScene());
		tapLevel(0);
		assertEquals(0, ((StartLevelMenu) map.getChildScene()).levelDefinition.levelNumber);
	}

	/** London waits an hour after it is reached; the pass costs one gold, or opens the gold shop. */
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

	/** A finger: pointer 0 or 1, at scene coordinates. */
	private void finger(int pointer, float x, float y, int action) {
		scene().onSceneTouchEvent(TouchEvent.obtain(x, y, action, pointer));
	}

	/** The scene point at the middle of the 480x800 screen. */
	private float[] centre() {
		TouchEvent middle = TouchEvent.obtain(240, 400, TouchEvent.ACTION_DOWN);
		activity.camera.convertCameraSceneToSceneTouchEvent(middle);
		return new float[] { middle.getX(), middle.getY() };
	}

	/** A drag pans by distance × 4 / 5^zoom; a pinch zooms within 0.25–1.5; after it, a finger pans once put down again. */
	@Test
	public void dragPansAndPinchZooms() {
		start();
		MapScene map = openMap();
		float[] c = centre();
		float x = c[0] + 100, y = c[1] + 300;
		finger(0, x, y, TouchEvent.ACTION_DOWN);
		finger(0, x + 60, y, TouchEvent.ACTION_MOVE);
		finger(0, x + 100, y - 50, TouchEvent.ACTION_MOVE);
		finger(0, x + 100, y - 50, TouchEvent.ACTION_UP);
		float[] panned = centre();
		assertEquals(c[0] - 80, panned[0], 0.01f);
		assertEquals(c[1] - 40, panned[1], 0.01f);

		finger(0, x, y, TouchEvent.ACTION_DOWN);
		finger(1, x + 100, y, TouchEvent.ACTION_DOWN);
		finger(1, x + 200, y, TouchEvent.ACTION_MOVE);
		assertEquals(1.5f, map.camera.getZoomFactor(), 0);
		finger(1, x + 100, y, TouchEvent.ACTION_MOVE);
		assertEquals(1f, map.camera.getZoomFactor(), 0);
		finger(1, x + 100, y, TouchEvent.ACTION_UP);
		finger(0, x + 100, y, TouchEvent.ACTION_MOVE);
		finger(0, x + 100, y, TouchEvent.ACTION_UP);
		assertEquals(panned[0], centre()[0], 0);
		finger(0, x, y, TouchEvent.ACTION_DOWN);
		finger(0, x + 100, y, TouchEvent.ACTION_MOVE);
		assertEquals(panned[0] - 80, centre()[0], 0.01f);
	}
}
