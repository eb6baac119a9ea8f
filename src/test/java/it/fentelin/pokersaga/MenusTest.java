/*
 * Checks three menus by driving the game as a player would, with keys and taps, then advance() so
 * the engine runs before any assert. Each test calls start() first and reads counts and switches
 * from activity.userPreferences, which the banner and the options menu display. top() walks the
 * chain of child scenes to reach the frontmost menu. link() taps a TouchText by its shown string
 * and reads back the intent Robolectric recorded.
 */
package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.menu.InfoMenu;
import it.fentelin.pokersaga.scenes.menu.OptionsMenu;
import it.fentelin.pokersaga.scenes.menu.StartLevelMenu;
import it.fentelin.pokersaga.sprites.PlayerInfoBanner;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.widgets.TouchText;
import it.fentelin.pokersaga1.R;

import org.andengine.entity.scene.Scene;
import org.junit.Test;

/** The player info banner, the options and the info links. */
public class MenusTest extends GameTestCase {

	/**
	 * Each count is compared as a decimal string with its own text: lives with lifeText, fishes
	 * with chipsText and golds with moneyText.
	 */
	private void assertBanner(PlayerInfoBanner banner) {
		UserPreferences prefs = activity.userPreferences;
		assertEquals("" + prefs.getLives(), banner.lifeText.getText().toString());
		assertEquals("" + prefs.getFishes(), banner.chipsText.getText().toString());
		assertEquals("" + prefs.getGolds(), banner.moneyText.getText().toString());
	}

	/** The menu on top of the current scene. */
	private Scene top() {
		Scene s = scene();
		while (s.getChildScene() != null) s = s.getChildScene();
		return s;
	}

	@Test
	public void bannerShowsCountsAndRefreshes() {
		start();
		UserPreferences prefs = activity.userPreferences;
		openMap();
		tapLevel(0);
		assertTrue(top() instanceof StartLevelMenu);
		PlayerInfoBanner banner = find(PlayerInfoBanner.class);
		assertBanner(banner);
		// a change shows at the next 30 s refresh
		prefs.addLives(BuyItem.BuyType.BUY_GOLD, 9);
		// Nine gold added through BUY_GOLD must show in moneyText once just over 30 s of engine
		// time has run.
		advance(30.1f);
		assertBanner(banner);
	}

	@Test
	public void optionsToggleSoundMusicSuggestions() {
		start();
		UserPreferences prefs = activity.userPreferences;
		key(KeyEvent.KEYCODE_MENU);
		advance(0.5f);
		assertTrue(top() instanceof OptionsMenu);
		boolean sound = prefs.isSoundEnabled(), music = prefs.isMusicEnabled(), suggest = prefs.isSuggestionEnabled();
		// The map music should be playing exactly when the music switch is on, both before and
		// after the toggle.
		assertEquals(music, GameSoundFactory.backGroundMapMusic.isPlaying());
		// Each tap flips one switch, and the asserts compare with the values read beforehand, so
		// the test holds whatever state was saved.
		tap(button(R.string.sound));
		tap(button(R.string.music));
		tap(button(R.string.suggest));
		assertEquals(!sound, prefs.isSoundEnabled());
		assertEquals(!music, prefs.isMusicEnabled());
		assertEquals(!music, GameSoundFactory.backGroundMapMusic.isPlaying());
		assertEquals(!suggest, prefs.isSuggestionEnabled());
		// MENU again closes it
		key(KeyEvent.KEYCODE_MENU);
		advance(0.5f);
		assertNull(scene().getChildScene());
	}

	@Test
	public void infoLinksStartIntents() {
		start();
		key(KeyEvent.KEYCODE_MENU);
		advance(0.5f);
		tap(button(R.string.info));
		advance(0.5f);
		assertTrue(top() instanceof InfoMenu);
		Intent web = link(R.string.website_url);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(activity.getString(R.string.website_url), web.getDataString());
		assertEquals(activity.getString(R.string.music_by_url), link(R.string.music_by_author).getDataString());
		Intent mail = link(R.string.email_url);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mail link's address is the URI's scheme-specific part, so email_url must hold only
		// what follows the scheme.
		assertEquals(activity.getString(R.string.email_url), mail.getData().getSchemeSpecificPart());
	}

	/** Taps the info menu's link showing the string and returns the intent it started. */
	private Intent link(int resId) {
		for (TouchText t : findAll(TouchText.class)) {
			// Only a link whose text equals the resource string is tapped; if none matches, no
			// activity is started by this call.
			if (t.getText().toString().equals(activity.getString(resId))) tap(t);
		}
		// Robolectric records each activity the activity starts, and this takes the next one in
		// that record.
		return shadowOf(activity).getNextStartedActivity();
	}
}
