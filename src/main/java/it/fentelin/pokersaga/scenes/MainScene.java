/*
 * Builds the title screen: the shared logo with an endless pulse, a sliding Play button, and a
 * Facebook login button that drops into place, plus a Tests button in developer mode. Play sends a
 * first-time player straight into level 0 and everyone else to the map; Tests turns on TEST_MODE
 * and opens the map. drawFacebookSection shows or hides the Facebook button; it runs at build time
 * and after each successful login. Map music starts with the scene, pauses with onPause and
 * resumes with onResume.
 */
package it.fentelin.pokersaga.scenes;

import android.view.KeyEvent;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.analytics.MyGoogleAnalytics;
import it.fentelin.pokersaga.sprites.FacebookLoginButton;
import it.fentelin.pokersaga.util.FacebookManager;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class MainScene extends BaseScene {
	public static TextureRegion pTextureRegionLogo;
	private FacebookLoginButton facebookButton;

	public MainScene(final MainActivity mainActivity) {
        mainActivity.restoreCenterCamera();
        initBackground(0);

		Sprite logo = Utils.attachLogoTo(this);

		// One cycle scales from 95% to 105% of the logo's current scale in 1.2 s and back in 1.2
		// s; at scale 1.0 it goes 0.95 to 1.05 to 0.95 every 2.4 s, and -1 repeats it forever.
		ScaleModifier sm1 = new ScaleModifier(1.2f, logo.getScaleX() * 0.95f, logo.getScaleX() * 1.05f);
		ScaleModifier sm2 = new ScaleModifier(1.2f, logo.getScaleX() * 1.05f, logo.getScaleX() * 0.95f);
		SequenceEntityModifier sem = new SequenceEntityModifier(sm1, sm2);
		LoopEntityModifier logoPulseModifier = new LoopEntityModifier(sem, -1);
		logo.registerEntityModifier(logoPulseModifier);

		addSlidingButtonToScene(240.00002f, getString(R.string.play), true, true, new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				GameSoundFactory.pauseBackgroundMapMusic();
				// TEST_MODE is static, so it is cleared here; otherwise an earlier Tests run would
				// make GameScene start tests instead of the game.
				MainActivity.TEST_MODE = false;

				if (mainActivity.userPreferences.isFirstTimePlaying()) {
					// Analytics gets a start event for level 0 before the first level opens; other
					// players get a MapScene with -1 as the completed level.
					MyGoogleAnalytics.sendStartLevelEvent(0);					
					// We start from the first level
					mainActivity.getEngine().setScene(new GameScene(0, mainActivity));
				} else {
					// We enter in the map-menu mode and wait the user to
					// decide to go the right level
					mainActivity.getEngine().setScene(new MapScene(mainActivity, -1, false));
				}
			}
		});
		
		// Kept in a field so drawFacebookSection can detach and reattach the same button.
		facebookButton = new FacebookLoginButton(this, 240.0f, 160.0f, getString(R.string.facebook), false, false, MainActivity.getSharedInstance()
				.getVertexBufferObjectManager());
		drawFacebookSection();
		
		// Moves from y = -height to y = 160 in 0.3 s with a bounce ease while x stays at 240; it
		// unregisters itself when done.
		MoveModifier pEntityModifier = new MoveModifier(0.3f, 240.0f, -facebookButton.getHeight(), 240.0f, 160.0f, EaseBounceOut.getInstance());
		pEntityModifier.setAutoUnregisterWhenFinished(true);
		facebookButton.registerEntityModifier(pEntityModifier);
		
		if (MainActivity.DEVELOPER_MODE) {
			addSlidingButtonToScene(80.0f, "Tests", false, false, new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					GameSoundFactory.pauseBackgroundMapMusic();
					// TEST_MODE set here is read by GameScene, which then runs table.startTests
					// instead of startGame.
					MainActivity.TEST_MODE = true;
					mainActivity.getEngine().setScene(new MapScene(mainActivity, -1, false));
				}
			});
			setTouchAreaBindingOnActionDownEnabled(true);
		}
		
		GameSoundFactory.playBackgroundMapMusic();
	}
	
	/**
	 * Detaching first means repeated calls never attach the button twice. It is shown only while
	 * Facebook is enabled and not yet connected, so after a login it disappears.
	 */
	public void drawFacebookSection() {
		if (facebookButton != null) {
			facebookButton.detachSelf();
		}
		if (!FacebookManager.isFacebookConnected() && FacebookManager.isFacebookEnabled()) {
			attachChild(facebookButton);
		}
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// With no menu open, back on the title screen closes the activity.
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN && !isMenuOpened()) {
			MainActivity.getSharedInstance().finish();
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}
	
	@Override
	public void notifyOnLoginSuccess() {
		super.notifyOnLoginSuccess();
		drawFacebookSection();
	};

	@Override
	public void onPause() {
		GameSoundFactory.pauseBackgroundMapMusic();
	}

	@Override
	public void onResume() {
		GameSoundFactory.resumeBackgroundMapMusic();
	}

}
