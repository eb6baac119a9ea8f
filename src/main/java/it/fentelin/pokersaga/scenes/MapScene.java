/*
 * Shows the world map with one milestone button per level, then centres the camera on the current
 * level and zooms in. If a level index is given, it can slide the avatar there from the previous
 * milestone and then opens that level's menu; otherwise it goes straight to the invite/ad step.
 * Touches go first to a pinch-zoom detector, and single-finger drags fall through to a scroll
 * detector that pans the SmoothCamera, with zoom clamped. Each milestone is stored on its level in
 * the shared MapDefinition, and later lookups read it from there.
 */
package it.fentelin.pokersaga.scenes;

import android.util.Log;
import android.view.KeyEvent;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.MapDefinition;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.menu.BaseMenuScene;
import it.fentelin.pokersaga.scenes.menu.BuyPassMenu;
import it.fentelin.pokersaga.scenes.menu.InvitationMenu;
import it.fentelin.pokersaga.scenes.menu.StartLevelMenu;
import it.fentelin.pokersaga.sprites.MilestoneButton;
import it.fentelin.pokersaga.sprites.WorldMap;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.menu.animator.AlphaMenuSceneAnimator;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicInOut;

public class MapScene extends BaseScene implements ScrollDetector.IScrollDetectorListener, PinchZoomDetector.IPinchZoomDetectorListener {

	public SmoothCamera camera;
	public UserPreferences userPreferences;
	public WorldMap map;
	private SurfaceScrollDetector mScrollDetector;
    private PinchZoomDetector mPinchZoomDetector;
    /**
     * Camera zoom when the current pinch began; pinch factors are relative to this value, not to
     * the current zoom.
     */
    private float mPinchZoomStartedCameraZoomFactor;

	public MapScene(final MainActivity mainActivity, final int goToLevel, final boolean advance) {
		super(mainActivity);
		mainActivity.atlasMapScene.load();
		userPreferences = mainActivity.userPreferences;
		map = new WorldMap(mainActivity.getVertexBufferObjectManager(), this);
		attachChild(map);
		setTouchAreaBindingOnActionDownEnabled(true);
		// The camera bounds depend on the map's scaled size, so the map must exist first.
		// Milestones must be drawn before scrollToCurrentLevel reads them from the level
		// definitions.
		setupSmoothCamera(mainActivity);
		this.drawMapMilestones(mainActivity, goToLevel);
		this.scrollToCurrentLevel();
		GameSoundFactory.playBackgroundMapMusic();
		// A goToLevel of -1 means no level menu is opened, only the delayed invite/ad step.
		if (goToLevel > -1) {
			animateGoToNextLevel(goToLevel, advance);
		} else {
			waitAndOpenAdsMenu();
		}
		mScrollDetector = new SurfaceScrollDetector(this);
		mPinchZoomDetector = new PinchZoomDetector(this);
	}

	/**
	 * Animation runs only when the target is not level 0, its milestone has an avatar and advance
	 * is true; otherwise the menu opens after the usual wait. The start point is the avatar's spot
	 * shifted by the gap between the two milestones. Example: current milestone (300,500),
	 * previous (200,420), avatar (310,540) gives from = (310-100, 540-80) = (210,460).
	 */
	private void animateGoToNextLevel(final int goToLevel, boolean advance) {
		final MilestoneButton currentMilestone = getMapDefinition().levels[goToLevel].milestoneButton;
		if (goToLevel != 0 && currentMilestone.avatar != null && advance) {
			final MilestoneButton previousMilestone = getMapDefinition().levels[goToLevel-1].milestoneButton;
			float toX = currentMilestone.avatar.getX(); 
			float toY = currentMilestone.avatar.getY();
			float fromX = toX + (previousMilestone.getX() - currentMilestone.getX());
			float fromY = toY + (previousMilestone.getY() - currentMilestone.getY());
			MoveModifier move = new MoveModifier(2.1000001f, fromX, fromY, toX, toY, new IEntityModifier.IEntityModifierListener() {
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					waitAndOpenMenu(goToLevel);
				}
			}, EaseCubicInOut.getInstance());
			// Removes the modifier from the avatar once it has finished, so it does not stay
			// registered.
			move.setAutoUnregisterWhenFinished(true);
			currentMilestone.avatar.registerEntityModifier(move);
		} else {
			waitAndOpenMenu(goToLevel);
		}
	}

	/**
	 * Both waits start here together, so the invite/ad step, with its longer delay, comes after
	 * the level menu.
	 */
	private void waitAndOpenMenu(final int goToLevel) {
		Utils.waitFor(0.84000003f, new Utils.WaitCompletionHandler() {
			public void onCompletion() {
				openMenu(goToLevel);
			}
		});
		waitAndOpenAdsMenu();
	}

	/**
	 * Shows the invite-friends menu when MainActivity asks for it, otherwise the ad view.
	 */
	private void waitAndOpenAdsMenu() {
		Utils.waitFor(1.14f, new Utils.WaitCompletionHandler() {
			public void onCompletion() {
				if (MainActivity.getSharedInstance().showInviteFriends()) {
					showInviteFriendsMenu();
				} else {
					MainActivity.getSharedInstance().showAdView();
				}
			}
		});
	}
	
	/**
	 * The listener ignores both selection and cancel, so nothing else happens here once the menu
	 * closes.
	 */
	private void showInviteFriendsMenu() {
		InvitationMenu menu = new InvitationMenu(this, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null, MainActivity.getSharedInstance().getVertexBufferObjectManager());
		menu.openMenu(getString(R.string.invite_title), new BaseMenuScene.MenuListener() {
			public void onSelection(BaseMenuScene.MenuSelectionType selection) {}
			public void onCancel() {}
		});
	}

	/**
	 * After all milestones are attached, children are re-sorted by z-index so their draw order
	 * follows the z-index values, not the order they were attached in.
	 */
	private void drawMapMilestones(MainActivity mainActivity, int goToLevel) {
		for (int i = 0; i < getMapDefinition().levels.length; i++) drawMilestoneAt(mainActivity, i, goToLevel); 
		sortChildren();
	}

	public MapDefinition getMapDefinition() {
		return MainActivity.getSharedInstance().mapDefinition;
	}

	/**
	 * Storing the button on its LevelDefinition lets other methods find it by level index, such as
	 * the camera centring and the avatar animation.
	 */
	private void drawMilestoneAt(MainActivity mainActivity, int levelNumber, int newLevel) {
		MilestoneButton milestoneButton = new MilestoneButton(this, levelNumber, newLevel, mainActivity.getVertexBufferObjectManager());
		getMapDefinition().levels[levelNumber].milestoneButton = milestoneButton;
		attachChild(milestoneButton);
	}

	/**
	 * The bounds centre on the map's scaled size plus half the camera size. Example: map 2000x3000
	 * and camera 480x800 give x from -760 to 1240 and y from -1100 to 1900.
	 */
	private void setupSmoothCamera(MainActivity mainActivity) {
		camera = mainActivity.camera;
		camera.setBounds(-map.getWidthScaled()/2f + camera.getWidth()/2f, // xMin
						 -map.getHeightScaled()/2f + camera.getHeight()/2f, // yMin
						  map.getWidthScaled()/2f + camera.getWidth()/2f, // xMax
   						  map.getHeightScaled()/2f + camera.getHeight()/2f); // yMax
		camera.setBoundsEnabled(true);
		Log.d("Pan", camera.getBoundsXMin() + "," + camera.getBoundsYMin() + " - "  + camera.getBoundsXMax() + "," + camera.getBoundsYMax());
	}
	
	/**
	 * The zoom is set directly to 0.25, then setZoomFactor(1) moves from that wide view toward the
	 * current milestone. userPreferences.currentLevel must be a valid index into levels.
	 */
	private void scrollToCurrentLevel()
	{
		camera.setZoomFactorDirect(0.25f);
		MilestoneButton ms = getMapDefinition().levels[userPreferences.currentLevel].milestoneButton;
		camera.setCenter(ms.getX(), ms.getY());
		camera.setZoomFactor(1f);
	}
	
	/**
	 * A negative value from canPlayNextLevel means the level can be played now. Any other value is
	 * passed to the buy-pass menu as the unlock time.
	 */
	public void openMenu(final int levelNumber) {
		final LevelDefinition levelDefinition = LevelDefinition.loadFromFile(levelNumber);
		long unlockTime = userPreferences.canPlayNextLevel(levelNumber);
		if (unlockTime < 0) {
			openStartLevelMenu(levelDefinition);
		} else {
			openBuyPassMenu(levelDefinition, unlockTime);
		}
	}

 	/**
 	 * Any selection waits 0.75, then opens the start menu and unlocks the pass on that level's
 	 * definition; cancelling does nothing.
 	 */
 	private void openBuyPassMenu(final LevelDefinition levelDefinition, long unlockTime) {
		BuyPassMenu buyPassMenu = new BuyPassMenu(this, unlockTime, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null, MainActivity.getSharedInstance().getVertexBufferObjectManager());
		buyPassMenu.openMenu(levelDefinition, new BaseMenuScene.MenuListener() {
			public void onSelection(BaseMenuScene.MenuSelectionType selection) {
				Utils.waitFor(0.75f, new Utils.WaitCompletionHandler() {
					public void onCompletion() {
						openStartLevelMenu(levelDefinition);
						MainActivity.getSharedInstance().mapDefinition.levels[levelDefinition.levelNumber].unlockPass();
					}
				});
			}			
			public void onCancel() {}
		});
	}

	/**
	 * currentLevel is set before the GameScene is built, because the constructor is given that
	 * field. The scene being shown is disposed before it is replaced, and the map atlas is
	 * unloaded only after the switch.
	 */
	public void openStartLevelMenu(final LevelDefinition levelDefinition) {
		final StartLevelMenu startLevelMenu = new StartLevelMenu(this, levelDefinition, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null, MainActivity.getSharedInstance().getVertexBufferObjectManager());
		startLevelMenu.openMenu(new BaseMenuScene.MenuListener() {
			public void onSelection(BaseMenuScene.MenuSelectionType selection) {
				GameSoundFactory.pauseBackgroundMapMusic();
				MainActivity.getSharedInstance().restoreCenterCamera();
				userPreferences.currentLevel = levelDefinition.levelNumber; 
				MainActivity.getSharedInstance().getEngine().getScene().dispose();
				MainActivity.getSharedInstance().getEngine().setScene(new GameScene(userPreferences.currentLevel, MainActivity.getSharedInstance()));
				MainActivity.getSharedInstance().atlasMapScene.unload();
			}			
			public void onCancel() {}
		});
		
	}

	@Override
	public void onPause() {
		GameSoundFactory.pauseBackgroundMapMusic();
	}

	@Override
	public void onResume() {
		GameSoundFactory.resumeBackgroundMapMusic();
	}

	/**
	 * The base handler gets the key first. If it does not use the key, Back on key-down with no
	 * menu open pauses the music, returns to MainScene and unloads the map atlas.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean action = super.onKeyDown(keyCode, event);
		if (!action) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !isMenuOpened()) {
				GameSoundFactory.pauseBackgroundMapMusic();
				MainActivity.getSharedInstance().getEngine().setScene(new MainScene(MainActivity.getSharedInstance()));
				MainActivity.getSharedInstance().atlasMapScene.unload();
				action = true;
			} else {
				action = super.onKeyDown(keyCode, event);
			}
		}
		return action;
	}

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
            // Gestures are read only while no child menu scene is open. While a pinch is active,
            // scrolling is turned off, and it is turned back on only at the next action-down, so
            // no panning happens for the rest of that gesture. super is always called so touch
            // areas such as milestone buttons still get events.
            if(!this.hasChildScene()) {
                    /* Forward pSceneTouchEvent to PinchZoomDetector. */
                    this.mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);

                    if(this.mPinchZoomDetector.isZooming()) {
                    		this.mScrollDetector.setEnabled(false);
                    } else {
                            if(pSceneTouchEvent.isActionDown()) {
                                    this.mScrollDetector.setEnabled(true);
                            }
                            this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
                    }
            }

            return super.onSceneTouchEvent(pSceneTouchEvent);
    }

    @Override
    public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent) {
            this.mPinchZoomStartedCameraZoomFactor = this.camera.getZoomFactor();
    }

    @Override
    public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {
            // Example: zoom 1.0 at pinch start with a factor of 2.0 gives 2.0, which limitZoom
            // clamps to 1.5.
            this.camera.setZoomFactor(limitZoom(this.mPinchZoomStartedCameraZoomFactor * pZoomFactor));
    }

    @Override
    public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {
            this.camera.setZoomFactor(limitZoom(this.mPinchZoomStartedCameraZoomFactor * pZoomFactor));
    }
    
    /**
     * Clamps zoom to the range 0.25 to 1.5, for example 0.1 becomes 0.25 and 3 becomes 1.5.
     */
    public float limitZoom(float zoomFactor) {
        float LIMIT_MAX = 1.5f;
        float LIMIT_MIN = 0.25f;
    	return Math.max(Math.min(zoomFactor, LIMIT_MAX), LIMIT_MIN);
    }

    /**
     * All three scroll callbacks pan the same way, so the start and end deltas are applied too.
     */
    @Override
    public void onScrollStarted(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
    	doScroll(pDistanceX, pDistanceY);
    }

    @Override
    public void onScroll(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY){
    	doScroll(pDistanceX, pDistanceY);
    }

    @Override
    public void onScrollFinished(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
		doScroll(pDistanceX, pDistanceY);
    }
    
    /**
     * The pan is scaled by 4 / 5^zoom, and X is negated while Y is not. At zoom 1 a drag moves the
     * camera 0.8 times as far, at 0.25 about 2.68 times, and at 1.5 about 0.36 times, so pans are
     * larger the further out the view is.
     */
    public void doScroll(float pDistanceX, float pDistanceY) {
            final float zoomFactor = this.camera.getZoomFactor();
            this.camera.offsetCenter((float)(-pDistanceX / Math.pow(5, zoomFactor)) * 4, (float)(pDistanceY / Math.pow(5, zoomFactor)) * 4);
    }

}
