/*
 * Base scene that routes menu and back key presses to a child menu scene, opens the options menu,
 * adds confirm buttons that slide in from above, and tracks whether a menu is open. Analytics
 * receives a scene start event when the activity-taking constructor runs and again each time
 * closeMenu runs. The menu key toggles the options menu. The back key first offers the event to a
 * child BaseMenuScene and closes that scene if it did not handle the event. onPause and onResume
 * do nothing here.
 */
package it.fentelin.pokersaga.scenes;

import android.util.Log;
import android.view.KeyEvent;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.analytics.MyGoogleAnalytics;
import it.fentelin.pokersaga.scenes.menu.BaseMenuScene;
import it.fentelin.pokersaga.scenes.menu.OptionsMenu;
import it.fentelin.pokersaga.sprites.Background;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.animator.AlphaMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class BaseScene extends Scene {
	
	private boolean menuOpened;
	
	public OptionsMenu optionsMenu;

	
	public BaseScene() {
		super();
	}
	
	/**
	 * Only this constructor reports the scene start; the no-argument one does not.
	 */
	public BaseScene(MainActivity mainActivity) {
		super();
		MyGoogleAnalytics.sendSceneStartEvent(this);
	}
	
	

	/**
	 * Handles a key down event.
	 * 
	 * For the back key it first lets the child menu scene manage the event
	 */
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		boolean result = false;
		if ((pKeyCode == KeyEvent.KEYCODE_MENU) && (pEvent.getAction() == KeyEvent.ACTION_DOWN)) {
			GameSoundFactory.playLevelSelectionSound();
			// toggle options menu
			if (this.hasChildScene()) {
				// If a child scene is shown but no options menu is recorded, the key is consumed
				// without closing anything.
				if (optionsMenu == null) {
					return true;
				}
				this.optionsMenu.closeMenu();
			} else {
				this.openOptionMenu();
			}
			result = true;
		} else if ((pKeyCode == KeyEvent.KEYCODE_BACK) &&
				(pEvent.getAction() == KeyEvent.ACTION_DOWN)){
			if (this.hasChildScene() && this.getChildScene() instanceof BaseMenuScene) {
				Log.d("onKeyDown", "BaseScene "+this.getClass()+" delegate key event to child menu scene");
				// If the child menu handles back itself, nothing else runs, not even the sound.
				result = ((BaseMenuScene)getChildScene()).onKeyDown(pKeyCode, pEvent);
				Log.d("onKeyDown", "BaseScene "+this.getClass()+" delegated key event to child menu scene with result: "+result);
				if (result) {
					return result;
				}
			}
			GameSoundFactory.playLevelSelectionSound();
			// When the child did not consume back, it is closed here, and the cast expects any
			// child scene to be a BaseMenuScene. With no child scene, result stays false so the
			// caller can handle back.
			if (this.hasChildScene()) {
				Log.d("onKeyDown", "BaseScene "+this.getClass()+" close child menu scene");
				((BaseMenuScene)getChildScene()).closeMenu();
				return true;
			}
		} 
		if (!result) {
			Log.d("onKeyDown", "BaseScene do not manage key event and return false");
		}
		return result;
	}
	
	
	public void openOptionMenu() {
		// A new OptionsMenu is built on every call and replaces the stored one. Its listener
		// ignores both selection and cancel.
		optionsMenu = new OptionsMenu(this, MainActivity.getSharedInstance().camera,
				new AlphaMenuSceneAnimator(), null,
				MainActivity.getSharedInstance().getVertexBufferObjectManager());
		optionsMenu.openMenu(new BaseMenuScene.MenuListener() {

			@Override
			public void onSelection(BaseMenuScene.MenuSelectionType selection) {

			}

			@Override
			public void onCancel() {
			};

		});

	}
	
	public void onPause() {
		
	}
	
	public void onResume() {}
	
	/**
	 * Add a confirm button sliding from above the scene to the proper position
	 * @return the confirm button added
	 */
	public ConfirmButton addSlidingButtonToScene(float y, String title,
			boolean animate, boolean stars, final ButtonSprite.OnClickListener listener) {
		ConfirmButton confirmButton = new ConfirmButton(240, y, title,
				animate, stars, MainActivity.getSharedInstance()
						.getVertexBufferObjectManager());

		confirmButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The click sound plays before the caller's listener runs.
				GameSoundFactory.playLevelSelectionSound();
				listener.onClick(pButtonSprite, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		});

		this.registerTouchArea(confirmButton);
		// x is fixed at 240. The button starts just above the top edge at -height and bounces down
		// to y in 0.3 s. Example: with height 80 and y 600, it moves from -80 to 600.
		MoveModifier pEntityModifier = new MoveModifier(0.3f, 240, -confirmButton.getHeight(), 240, y, 
				EaseBounceOut.getInstance());
		pEntityModifier.setAutoUnregisterWhenFinished(true);
		confirmButton
				.registerEntityModifier(pEntityModifier);
		attachChild(confirmButton);
		
		return confirmButton;
	}
	
	public String getString(int resId, Object...formatArgs) {
		return Utils.getString(resId, formatArgs);
	}
	
	public String getStringByName(String name) {
		return Utils.getStringByName(name);
	}
	
	public void notifyOnLoginSuccess() {
		if (this.hasChildScene() && this.getChildScene() instanceof BaseMenuScene) {
			((BaseMenuScene)this.getChildScene()).notifyOnLoginSuccess();
		}
	}

	public void closeMenu() {
		this.menuOpened = false;
		MyGoogleAnalytics.sendSceneStartEvent(this);
	}

	public void openMenu() {
		this.menuOpened = true;
	}
	
	public boolean isMenuOpened() {
		return menuOpened;
	}
	
	@Override
	public void dispose() {
		// Skips super.dispose when the scene is already disposed, so a second call does nothing.
		if (!this.isDisposed()) {
			super.dispose();
		}
	}
	
	protected void initBackground(int background) {
		this.setBackground(Background.getBackground(background));
	}
}
