/*
 * Builds and runs one poker level screen. The constructor frees the world map textures, loads the
 * two game atlases, and reuses the static sprites: it creates them on first entry, otherwise
 * rebinds them to the new scene with update or detachSelf. It attaches them in draw order, then
 * starts the game, or in test mode schedules the tests on a one-shot timer. The back key goes
 * through a priority chain: bonus bar, locked table, help callout, base class, then an exit
 * confirmation. goToMapScene leaves by disposing the current scene, installing a MapScene and
 * unloading the atlases.
 */
package it.fentelin.pokersaga.scenes;

import android.view.KeyEvent;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.MapDefinition;
import it.fentelin.pokersaga.scenes.menu.BaseMenuScene;
import it.fentelin.pokersaga.scenes.menu.ConfirmExitMenu;
import it.fentelin.pokersaga.scenes.menu.ScoreHelpMenu;
import it.fentelin.pokersaga.sprites.BonusConfirmButtonBar;
import it.fentelin.pokersaga.sprites.BottomBanner;
import it.fentelin.pokersaga.sprites.HelpCallout;
import it.fentelin.pokersaga.sprites.InfoBanner;
import it.fentelin.pokersaga.sprites.InfoOverlay;
import it.fentelin.pokersaga.sprites.Table;
import it.fentelin.pokersaga.sprites.TopBanner;
import it.fentelin.pokersaga.sprites.TopSlot;
import it.fentelin.pokersaga.sprites.WorldMap;
import it.fentelin.pokersaga.util.GameSoundFactory;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.menu.animator.AlphaMenuSceneAnimator;

public class GameScene extends BaseScene {
	// Declare game objects as class members so they only initialize once.
	// We don't want to instantiate every time we renter the scene
	
	public static TopBanner topBanner;
	/**
	 * Static, so every GameScene shares one Table; destroy or initStaticResources set it to null,
	 * which makes the next constructor build a new one.
	 */
	public static Table table;
	/**
	 * The title line is positioned and written only in this class, so it stays private.
	 */
	private static InfoBanner infoBannerTitle;
	public static InfoBanner infoBanner;
	public static InfoOverlay infoOverlay;
	public static HelpCallout helpCallout;
	public static BonusConfirmButtonBar bonusConfirmButtonBar;

	/**
	 * Per instance, unlike the static sprites: a new BottomBanner is made on each entry and
	 * disposed in dispose().
	 */
	public BottomBanner bottomBanner;
	
	public MapDefinition.MapEntry mapEntry;
	public int currentLevel;
	/**
	 * Used only in TEST_MODE; the callback unregisters it from the engine when it fires.
	 */
	private TimerHandler timer;

	public GameScene(int _currentLevel, final MainActivity mainActivity) {
		super(mainActivity);

		// Map textures are released before the game atlases load; goToMapScene unloads these
		// atlases again on the way out.
		WorldMap.destroyTextures();
		
		mainActivity.atlasGameScene.load();
		mainActivity.atlasGameScene2.load();
		
		currentLevel = _currentLevel;
		// The map entry is looked up by level index; a level outside the levels array throws here.
		mapEntry = mainActivity.mapDefinition.levels[currentLevel];

		// update(this) moves an existing instance onto this new scene instead of allocating a new
		// one.
		if (bonusConfirmButtonBar == null) {
			bonusConfirmButtonBar = new BonusConfirmButtonBar(this, mainActivity.getVertexBufferObjectManager());
		} else {
			bonusConfirmButtonBar.update(this);
		}
		if (table == null) {
			table = new Table(currentLevel, mainActivity.getVertexBufferObjectManager(), this);
		} else {
			table.update(currentLevel, this);
		}

		initBackground(mapEntry.background);

		if (topBanner == null) {
			topBanner = new TopBanner(mainActivity.getVertexBufferObjectManager(), this);
		} else {
			topBanner.update(this);
		}
		bottomBanner = new BottomBanner(this, mainActivity.getVertexBufferObjectManager());
		
		if (infoBannerTitle == null) {
			// the title line
			infoBannerTitle = new InfoBanner(mainActivity.getVertexBufferObjectManager());
			infoBannerTitle.infoText.setScale(0.45f);
			infoBannerTitle.setScale(1.0f, 0.8f);
			// Y sits below the top banner: with a banner 100 high and a scaled title 55 high, y =
			// 800 - 100 - 55 / 5.5 = 690.
			infoBannerTitle.setPosition(240.0f, 800.0f - topBanner.getHeight() - infoBannerTitle.getHeightScaled() / 5.5f);
		} else {
			// A reused title is still attached to the previous scene, so it is detached before
			// attachChild further down.
			infoBannerTitle.detachSelf();
		}
		// Set on every entry, after the table was created or updated, so levelDefinition belongs
		// to the current level.
		infoBannerTitle.infoText.setText(table.levelDefinition.getLevelTitle());

		// Runs before the table is started by startGame or startTests at the end of the
		// constructor.
		table.init();

		if (infoBanner == null) {
			// the info line
			infoBanner = new InfoBanner(mainActivity.getVertexBufferObjectManager());
			infoOverlay = new InfoOverlay(mainActivity.getVertexBufferObjectManager());
		} else {
			infoBanner.detachSelf();
			infoOverlay.detachSelf();
		}

		// Children draw in attach order, so the overlay and bonus bar draw over the table, and the
		// help callout, attached last, over everything.
		attachChild(topBanner);
		attachChild(bottomBanner);
		attachChild(infoBannerTitle);
		attachChild(table);
		attachChild(infoBanner);
		attachChild(infoOverlay);
		attachChild(bonusConfirmButtonBar);

		if (helpCallout == null) {
			helpCallout = new HelpCallout(this, mainActivity.getVertexBufferObjectManager());
		} else {
			helpCallout.update(this);
		}
		attachChild(helpCallout);
		
		setTouchAreaBindingOnActionDownEnabled(true);
		
		if (MainActivity.TEST_MODE) {
			
			// The 0.01 s delay runs startTests on a later engine update instead of inside the
			// constructor.
			timer = new TimerHandler(0.01f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					// Removing the handler, together with setAutoReset(false), makes the tests
					// start once.
					MainActivity.getSharedInstance().getEngine().unregisterUpdateHandler(timer);
					table.startTests();
				}
			});
			timer.setAutoReset(false);
			MainActivity.getSharedInstance().getEngine().registerUpdateHandler(timer);
		} else {
			table.startGame();
		}
	}

	@Override
	public void dispose() {
		// Remember to check if the scene is already disposed!
		if (!this.isDisposed()) {
			super.dispose();
			bottomBanner.dispose();
		}
	}

	/**
	 * Drops every shared sprite so the next constructor rebuilds them; bottomBanner is per
	 * instance and not touched.
	 */
	public static void destroy() {
		
		bonusConfirmButtonBar = null;
		helpCallout = null;
		infoBanner = null;
		infoBannerTitle = null;
		infoOverlay = null;
		table = null;
		topBanner = null;
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN && !isMenuOpened()) {
			// blocks the back key while the table can't move

			if (bonusConfirmButtonBar.opened) {
				bonusConfirmButtonBar.cancelAndHide();
				return true;
			} else if (!table.canMove && !isMenuOpened()) {
				return true; // disabled
			}

			if (helpCallout.isShow) {
				helpCallout.hideAnimated();
				return true;
			}
			
			// The exit confirmation opens only if the base class did not consume the key; any
			// selection shows the end-level menu, cancel does nothing. The key is consumed either
			// way.
			if (!super.onKeyDown(pKeyCode, pEvent)) {
				ConfirmExitMenu confirmExitMenu = new ConfirmExitMenu(this, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(),
						null, MainActivity.getSharedInstance().getVertexBufferObjectManager());

				confirmExitMenu.openMenu(table.levelDefinition, new BaseMenuScene.MenuListener() {
					@Override
					public void onSelection(final BaseMenuScene.MenuSelectionType selection) {
						table.showEndLevelMenu();
					}

					@Override
					public void onCancel() {
					}

				});
			}

			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}

	public void goToMapScene(final int levelCompleted, final boolean isSuccess) {
		GameSoundFactory.pauseBackgroundGameMusic(this);
		// silent call to dispose()
		MainActivity.getSharedInstance().getEngine().getScene().dispose();
		MainActivity.getSharedInstance().getEngine().setScene(new MapScene(MainActivity.getSharedInstance(), levelCompleted, isSuccess));
		// The atlases are unloaded only after the new MapScene has been built and set.
		MainActivity.getSharedInstance().atlasGameScene.unload();
		MainActivity.getSharedInstance().atlasGameScene2.unload();
	}

	@Override
	public void onPause() {
		GameSoundFactory.pauseBackgroundGameMusic(this);
	}

	@Override
	public void onResume() {
		// game music
		GameSoundFactory.resumeBackgroundGameMusic(this);
	}

	public void endTestLevel() {
		MainActivity.getSharedInstance().endTestLevel();
	}

	/**
	 * With the bonus pointer visible and already on a slot, a tap moves the pointer to this slot;
	 * otherwise the score help for this slot's goal type opens.
	 */
	public void manageSelection(final TopSlot topSlot) {
		if (topBanner.bonusPointer.isVisible() && topBanner.bonusPointer.currentSlot != null) {
			topBanner.bonusPointer.updatePosition(topSlot);
		} else {
			openScoreHelp(topSlot);
		}
	}

	/**
	 * Both listener callbacks are empty, so the menu only shows help and closes.
	 */
	private void openScoreHelp(final TopSlot topSlot) {
		ScoreHelpMenu scoreHelpMenu = new ScoreHelpMenu(this, topSlot.goal.scoreType, MainActivity.getSharedInstance().camera,
				new AlphaMenuSceneAnimator(), null, MainActivity.getSharedInstance().getVertexBufferObjectManager());

		scoreHelpMenu.openMenu(new BaseMenuScene.MenuListener() {
			@Override
			public void onSelection(final BaseMenuScene.MenuSelectionType selection) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Like destroy, but also resets the static state of Table and BottomBanner.
	 */
	public static void initStaticResources() {
		topBanner = null;
		table = null;

		infoBannerTitle = null;
		infoBanner = null;
		infoOverlay = null;
		helpCallout = null;
		bonusConfirmButtonBar = null;
		
		Table.initStaticResources();
		BottomBanner.initStaticResources();
	}
}
