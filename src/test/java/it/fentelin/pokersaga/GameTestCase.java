package it.fentelin.pokersaga;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.MainScene;
import it.fentelin.pokersaga.scenes.MapScene;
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

	/** Taps the level's node on the map and waits for its menu. */
	protected void tapLevel(int level) {
		for (MilestoneButton milestone : findAll(MilestoneButton.class)) {
			if (milestone.i == level) {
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

	/** The confirm button showing the text of the string resource. */
	protected ConfirmButton button(int resId) {
		String title = activity.getString(resId);
		for (ConfirmButton b : findAll(ConfirmButton.class)) {
			if (title.equals(b.title.getText().toString())) {
				return b;
			}
		}
		return null;
	}
}
