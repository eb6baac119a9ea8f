package it.fentelin.pokersaga;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.MainScene;
import it.fentelin.pokersaga.scenes.MapScene;
import it.fentelin.pokersaga.scenes.menu.AddMovesMenu;
import it.fentelin.pokersaga.sprites.Card;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.MilestoneButton;
import it.fentelin.pokersaga.sprites.Table;
import it.fentelin.pokersaga1.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the game as a player would and drives it with engine time, taps at scene coordinates and keys.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/** Launches MainActivity and runs the splash until the title screen is shown. */
	protected MainActivity start() {
		// AsyncTasks (e.g. WorldMap.initTextures) run on the main looper, in order with engine time.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		advance(1);
		return activity;
	}

	@After
	public void stop() throws Exception {
		close();
	}

	/** The app closed (its process ended) for the given seconds, then launched again. */
	protected UserPreferences restart(float closedSeconds) throws Exception {
		close();
		advance(closedSeconds);
		return start().userPreferences;
	}

	private void close() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// The preferences are a static singleton: the next test must load them afresh.
		Field prefs = UserPreferences.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		GameScene.destroy();
		Table.destroy();
		MainActivity.TEST_MODE = false;
		MainActivity.DEVELOPER_MODE = false;
	}

	/** Runs the engine for the given seconds of main-looper time. */
	protected void advance(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	protected Scene scene() {
		return activity.getEngine().getScene();
	}

	protected void touch(float x, float y, int action) {
		scene().onSceneTouchEvent(TouchEvent.obtain(x, y, action));
	}

	protected void tap(float x, float y) {
		touch(x, y, TouchEvent.ACTION_DOWN);
		touch(x, y, TouchEvent.ACTION_UP);
	}

	/** Taps the centre of an entity; inside a menu its coordinates are the camera's. */
	protected void tap(Entity entity) {
		float[] xy = entity.convertLocalCoordinatesToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2);
		Entity root = entity;
		while (root.getParent() != null) {
			root = (Entity) root.getParent();
		}
		if (root instanceof CameraScene) {
			TouchEvent e = TouchEvent.obtain(xy[0], xy[1], TouchEvent.ACTION_DOWN);
			((Camera) activity.camera).convertCameraSceneToSceneTouchEvent(e);
			xy = new float[] { e.getX(), e.getY() };
		}
		tap(xy[0], xy[1]);
	}

	/** Title screen → Play → the map, for a player who has played level 1. */
	protected MapScene openMap() {
		activity.userPreferences.playedLevels.put(0, activity.userPreferences.new PlayedLevel());
		tap(button(R.string.play));
		advance(1.5f);
		return (MapScene) scene();
	}

	/** Runs the engine until the board takes moves. */
	protected Table settle() {
		for (int i = 0; i < 40 && !GameScene.table.canMove; i++) {
			advance(0.5f);
		}
		return GameScene.table;
	}

	/** From the title screen or the map: Play, the level's node on the map, Play in its menu. */
	protected GameScene openLevel(int level) {
		if (scene() instanceof MainScene) {
			tap(button(R.string.play));
			advance(0.5f);
		}
		if (scene() instanceof MapScene) {
			tapLevel(level);
			tap(button(R.string.play));
			advance(0.5f);
		}
		return (GameScene) scene();
	}

	/** Back on a running level, then abort in the exit confirmation: the level ends and its menu shows. */
	protected void quit() {
		key(KeyEvent.KEYCODE_BACK);
		advance(0.5f);
		tap(button(R.string.abort_game));
		advance(8);
	}

	/** Taps the level's node on the map and waits for its menu. */
	protected void tapLevel(int level) {
		for (MilestoneButton milestone : findAll(MilestoneButton.class)) {
			if (milestone.levelIndex == level) {
				tap(milestone);
			}
		}
		advance(0.5f);
	}

	protected void key(int keyCode) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** Every entity of the type in the current scene and its child scenes, in attach order. */
	protected <T> List<T> findAll(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Scene s = scene(); s != null; s = s.getChildScene()) {
			collect(s, type, found);
		}
		return found;
	}

	private static <T> void collect(Entity entity, Class<T> type, List<T> found) {
		if (type.isInstance(entity)) {
			found.add(type.cast(entity));
		}
		for (int i = 0; i < entity.getChildCount(); i++) {
			collect((Entity) entity.getChildByIndex(i), type, found);
		}
	}

	protected <T> T find(Class<T> type) {
		List<T> all = findAll(type);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** The texts on screen. */
	protected List<String> texts() {
		List<String> shown = new ArrayList<String>();
		for (Text t : findAll(Text.class)) {
			shown.add(t.getText().toString());
		}
		return shown;
	}

	/** The last move: a swap of two unfrozen neighbours, then the engine runs until the add-moves offer shows. */
	protected void spendLastMove(Table t) {
		t.levelDefinition.movesLeft = 1;
		for (int x = 0; x < 7; x++) {
			for (int y = 0; y < 8; y++) {
				Card a = t.cardMatrix[x][y], b = t.cardMatrix[x + 1][y];
				if (a != null && b != null && !a.isFreezed() && !b.isFreezed()) {
					tap(a);
					tap(b);
					for (int i = 0; i < 40 && find(AddMovesMenu.class) == null; i++) {
						advance(0.5f);
					}
					return;
				}
			}
		}
	}

	/** The confirm button showing the text of the string resource. */
	protected ConfirmButton button(int resId) {
		return button(activity.getString(resId));
	}

	protected ConfirmButton button(String title) {
		for (ConfirmButton b : findAll(ConfirmButton.class)) {
			if (title.equals(b.title.getText().toString())) {
				return b;
			}
		}
		return null;
	}
}
