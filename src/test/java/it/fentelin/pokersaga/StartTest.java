/*
 * Builds the activity here instead of calling start(), so the splash scene can be seen before one
 * second of engine time brings in the title screen.
 */
package it.fentelin.pokersaga;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.fentelin.pokersaga.scenes.MainScene;
import it.fentelin.pokersaga.scenes.SplashScene;
import it.fentelin.pokersaga1.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The splash, then the title screen with its Play button. */
public class StartTest extends GameTestCase {
	@Test
	public void splashThenTitleScreen() {
		// setup() takes the activity through create, start and resume, so its first scene exists
		// at once.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		assertTrue(scene() instanceof SplashScene);
		advance(1);
		assertTrue(scene() instanceof MainScene);
		assertNotNull(button(R.string.play));
	}
}
