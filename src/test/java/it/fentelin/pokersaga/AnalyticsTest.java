package it.fentelin.pokersaga;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.google.android.gms.analytics.GoogleAnalytics;

import it.fentelin.pokersaga.sprites.AddButton;
import it.fentelin.pokersaga.sprites.BuyItemSprite;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Hits go through the analytics SDK (dry run), none in TEST_MODE; the EGL failure tells the player. */
// A sandbox of its own: the analytics SDK is a process-wide singleton that earlier tests have started.
@Config(instrumentedPackages = "it.fentelin.pokersaga.analytics")
public class AnalyticsTest extends GameTestCase {
	/** The hits the SDK logged in its dry run (from its own thread), once one holds the text. */
	private String hits(String text) throws InterruptedException {
		String all = "";
		for (int i = 0; i < 100 && !all.contains(text); i++) {
			Thread.sleep(50);
			all = "";
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
				all += item.msg.startsWith("Dry run") ? item.msg + "\n" : "";
			}
		}
		return all;
	}

	@Test
	public void hitsButNoneInTestModeAndEglFailureEndsTheGame() throws Exception {
		GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
		start();
		// in TEST_MODE the options menu, the fish shop and a buy send nothing; then the gold shop
		MainActivity.TEST_MODE = true;
		key(KeyEvent.KEYCODE_MENU);
		advance(0.5f);
		tap(findAll(AddButton.class).get(1));
		advance(0.5f);
		tap(findAll(BuyItemSprite.class).get(0).buyButton);
		advance(1);
		MainActivity.TEST_MODE = false;
		tap(findAll(AddButton.class).get(2));
		advance(0.5f);
		String hits = hits("cd=Scene BuyGoldMenu");
		assertTrue(hits.contains("cd=Scene BuyGoldMenu"));
		assertFalse(hits.contains("OptionsMenu") || hits.contains("BuyFishesMenu") || hits.contains("BUY_ITEM"));

		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new RuntimeException("eglSwapBuffers failed: EGL_SUCCESS"));
		advance(0.1f);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0.1f);
		assertTrue(activity.isFinishing());
		assertTrue(hits("ea=DEVICE_NOT_SUPPORTED").contains("ea=DEVICE_NOT_SUPPORTED, ec=GOOGLE"));
	}
}
