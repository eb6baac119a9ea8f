/*
 * Decides when to show the in-game rate-this-app menu and keeps its state in the "apprater" shared
 * preferences: a launch counter, the first-launch time, a target level number and a never-show
 * flag. It has two triggers: one fires on launch count plus elapsed days, the other on reaching
 * the stored level. Both open the same menu. Its choices either set the never-show flag or push
 * both triggers later.
 */
package it.fentelin.pokersaga.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.scenes.menu.AppRateMenu;
import it.fentelin.pokersaga.scenes.menu.BaseMenuScene;
import it.fentelin.pokersaga1.R;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.animator.InstantMenuSceneAnimator;

public class AppRater {
	private static final boolean DEMO_MODE = false;
	private final static String APPRATER_KEY = "apprater";
	private final static String DATE_FIRSTLAUNCH_KEY = "date_firstlaunch";
	private final static String DONTSHOWAGAIN_KEY = "dontshowagain";
	private final static String LEVEL_NUM_KEY = "level_num";

	private final static int DAYS_UNTIL_PROMPT = 5;
	private final static int LAUNCHES_UNTIL_PROMPT = 8;

	/**
	 * Meant to be called once per launch: it counts the launch, records the first-launch time
	 * once, and shows the menu only after at least 8 launches and 5 days since that time.
	 */
	public static void checkAppRate(Scene currentScene) {
		SharedPreferences prefs = Utils.getContext().getSharedPreferences(APPRATER_KEY, 0);
		if (!DEMO_MODE) {
			if (prefs.getBoolean(DONTSHOWAGAIN_KEY, false)) {
				return;
			}
		}

		final SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = LAUNCHES_UNTIL_PROMPT;
		if (!DEMO_MODE) {
			launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);
		}

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong(DATE_FIRSTLAUNCH_KEY, 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong(DATE_FIRSTLAUNCH_KEY, date_firstLaunch);
		}

		// Wait at least n days before opening
		if (DEMO_MODE || (launch_count >= LAUNCHES_UNTIL_PROMPT)) {
			// 5 days is 5*24*60*60*1000 = 432,000,000 ms, which still fits in int arithmetic
			// before being added to the long timestamp.
			if (DEMO_MODE || (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))) {
				showRateDialog(currentScene, prefs);
			}
		}
		// Commits the counter and first-launch time; the menu's choices save through their own
		// editors when the user answers.
		editor.commit();
	}

	/**
	 * Level-based trigger: shows the menu when the level just reached equals the stored level,
	 * which is 6 by default; each remind-later moves it on by 6 (6, 12, 18...).
	 */
	public static void checkAppRate(Scene currentScene, LevelDefinition levelDefinition) {
		SharedPreferences prefs = Utils.getContext().getSharedPreferences(APPRATER_KEY, 0);
		if (DEMO_MODE || !prefs.getBoolean(DONTSHOWAGAIN_KEY, false)) {
			int levelNum = prefs.getInt(LEVEL_NUM_KEY, 6);
			if (levelDefinition.levelNumber == levelNum) {
				showRateDialog(currentScene, prefs);
			}
		}
	}
	
	public static void showRateDialogNow(Scene currentScene) {
		SharedPreferences prefs = Utils.getContext().getSharedPreferences(APPRATER_KEY, 0);
		if (DEMO_MODE || !prefs.getBoolean(DONTSHOWAGAIN_KEY, false)) {
			showRateDialog(currentScene, prefs);
		}
	}

	public static void showRateDialog(Scene currentScene, final SharedPreferences prefs) {
		AppRateMenu appRateMenu = new AppRateMenu(currentScene, MainActivity.getSharedInstance().camera, new InstantMenuSceneAnimator(),
				null, MainActivity.getSharedInstance().getVertexBufferObjectManager());
		appRateMenu.openMenu(Utils.getString(R.string.app_rate_title), new BaseMenuScene.MenuListener() {
			@Override
			public void onSelection(BaseMenuScene.MenuSelectionType selection) {
				if (selection == BaseMenuScene.MenuSelectionType.RATE) {
					MainActivity.getSharedInstance().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.getSharedInstance().getPackageName())));
					dontShowAgain(prefs);
				}
				if (selection == BaseMenuScene.MenuSelectionType.REMIND) {
					remindLater(prefs);
				}
				if (selection == BaseMenuScene.MenuSelectionType.DONT_SHOW_AGAIN) {
					dontShowAgain(prefs);
				}
			}

			@Override
			public void onCancel() {
				remindLater(prefs);
			}
		});
	}

	protected static void dontShowAgain(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		if (editor != null) {
			editor.putBoolean(DONTSHOWAGAIN_KEY, true);
			editor.commit();
		}
	}

	private static void remindLater(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		if (editor != null) {
			Long date_firstLaunch = prefs.getLong(DATE_FIRSTLAUNCH_KEY, 0);
			// Moving the first-launch time forward one day (86,400,000 ms) delays the launch-based
			// trigger by a day, and the level target grows by 6 at the same time.
			editor.putLong(DATE_FIRSTLAUNCH_KEY, (date_firstLaunch + (1000 * 60 * 60 * 24)));
			editor.putInt(LEVEL_NUM_KEY, prefs.getInt(LEVEL_NUM_KEY, 6) + 6);
			editor.commit();
		}
	}

}
