/*
 * Shows the player's lives, fishes and golds as animated numbers on a banner at fixed screen
 * coordinates. Beside each number is an add button that opens the matching purchase menu over
 * baseMenu. A static reference to the last banner keeps a single live instance, because building a
 * new one tears down the old one, including its engine timer. A repeating 30 s engine timer, or a
 * direct call to updateValues, re-reads the values from the activity's userPreferences.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.scenes.menu.BaseMenuScene;
import it.fentelin.pokersaga.scenes.menu.BuyFishesMenu;
import it.fentelin.pokersaga.scenes.menu.BuyGoldMenu;
import it.fentelin.pokersaga.scenes.menu.BuyLifeMenu;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.widgets.AnimatedText;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.animator.AlphaMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class PlayerInfoBanner extends Sprite {
	
	public static ITextureRegion pTextureRegion;
	public static ITiledTextureRegion pTextureRegionBuyBonus;
	public static ITiledTextureRegion pTextureRegionOptionButton;
	
	/**
	 * Shared across all instances: only the most recently built banner is kept here, and it is the
	 * one the next constructor dismantles.
	 */
	private static PlayerInfoBanner prevBanner;
	
	public AnimatedText lifeText;
	public AnimatedText chipsText;
	public AnimatedText moneyText;
	
	public Scene baseMenu;
	
	/**
	 * Every label and button shares this vertical position: with a banner height of 100 it is 100
	 * / 1.68 ≈ 59.5.
	 */
	private static final float HEIGHT_OFFSET = 1.68f;
	
	private MainActivity activity;
	private TimerHandler timer;
	
	public PlayerInfoBanner(Scene baseMenuScene, VertexBufferObjectManager vertexBufferObjectManager) {
		// The banner sits at x 240, flush with the top of an 800-unit-high layout.
		super(240, 800 - pTextureRegion.getHeight(), pTextureRegion, vertexBufferObjectManager);
		
		// Building a new banner tears the previous one down: handlers (its engine timer too),
		// modifiers and children are cleared, then it is detached.
		if(prevBanner != null) {
			prevBanner.clearUpdateHandlers();
			// The timer is registered on the engine rather than on the banner, so clearing the
			// banner's own handlers would not stop it; it must be unregistered separately.
			MainActivity.getSharedInstance().getEngine().unregisterUpdateHandler(prevBanner.timer);
			prevBanner.clearEntityModifiers();
			prevBanner.detachChildren();
			prevBanner.detachSelf();
		}
		
		// The static reference has to be set before this banner can be torn down by the next one.
		prevBanner = this;
		
		activity = MainActivity.getSharedInstance();
		
		baseMenu = baseMenuScene;
		
		// LIFE
		lifeText = TextFactory.createAnimatedYellowText(24, activity.userPreferences.getLives(), 4, vertexBufferObjectManager);
		// The horizontal fractions pair each number with the add button just to its right:
		// 0.24/0.315, 0.51/0.6 and 0.795/0.885.
		lifeText.setPosition(getWidth() * 0.24f, getHeight() / HEIGHT_OFFSET);
		attachChild(lifeText);
		//Ogni 30 secondi
		timer = new TimerHandler(30, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				updateValues();
			}
		});
		// Auto-reset makes the timer fire every 30 s for as long as it stays registered.
		timer.setAutoReset(true);
		MainActivity.getSharedInstance().getEngine().registerUpdateHandler(timer);
		
		// ADD LIFE
		AddButton buttonAddLife = new AddButton(getWidth() * 0.315f, getHeight() / HEIGHT_OFFSET, "", vertexBufferObjectManager);
		// Buttons are touch areas of the passed scene, so the banner only responds to touches
		// while that scene handles input.
		baseMenuScene.registerTouchArea(buttonAddLife);
		attachChild(buttonAddLife);
		buttonAddLife.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();
				BaseMenuScene buyLifeMenu = new BuyLifeMenu(baseMenu, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null, MainActivity.getSharedInstance().getVertexBufferObjectManager());
				// Both listener callbacks are empty, so a purchase does not refresh the banner
				// itself; new values show up at the next timer tick or updateValues call.
				buyLifeMenu.openMenu(new BaseMenuScene.MenuListener() {
					@Override
					public void onSelection(BaseMenuScene.MenuSelectionType selection) {}
					@Override
					public void onCancel() {}
				});			
			}
		});
		
		
		// CHIPS
		chipsText = TextFactory.createAnimatedYellowText(24, activity.userPreferences.getFishes(), 8, vertexBufferObjectManager);
		chipsText.setPosition(getWidth() * 0.51f, getHeight() / HEIGHT_OFFSET);
		attachChild(chipsText);
		
		// ADD CHIPS
		AddButton buttonAddChips = new AddButton(getWidth() * 0.6f, getHeight() / HEIGHT_OFFSET, "", vertexBufferObjectManager);
		baseMenuScene.registerTouchArea(buttonAddChips);
		attachChild(buttonAddChips);
		buttonAddChips.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();
				BaseMenuScene buyFishesMenu = new BuyFishesMenu(baseMenu, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null, MainActivity.getSharedInstance().getVertexBufferObjectManager());
				buyFishesMenu.openMenu(new BaseMenuScene.MenuListener() {
					@Override
					public void onSelection(BaseMenuScene.MenuSelectionType selection) {}
					@Override
					public void onCancel() {}
				});
			}
		});
		
		// MONEY
		moneyText = TextFactory.createAnimatedYellowText(24, activity.userPreferences.getGolds(), 8, vertexBufferObjectManager);
		moneyText.setPosition(getWidth() * 0.795f, getHeight() / HEIGHT_OFFSET);
		attachChild(moneyText);
		
		// ADD MONEY
		AddButton buttonAddGold = new AddButton(getWidth() * 0.885f, getHeight() / HEIGHT_OFFSET, "", vertexBufferObjectManager);
		baseMenuScene.registerTouchArea(buttonAddGold);
		attachChild(buttonAddGold);
		buttonAddGold.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();
				BaseMenuScene buyGoldMenu = new BuyGoldMenu(baseMenu, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null, MainActivity.getSharedInstance().getVertexBufferObjectManager());
				buyGoldMenu.openMenu(new BaseMenuScene.MenuListener() {
					@Override
					public void onSelection(BaseMenuScene.MenuSelectionType selection) {}
					@Override
					public void onCancel() {}
				});
			}
		});
	}
	
	/**
	 * Reads all three values from the shared preferences and hands them to the animated texts. It
	 * is public so callers can refresh the banner right after a change instead of waiting up to 30
	 * s.
	 */
	public void updateValues() {
		lifeText.setValue(activity.userPreferences.getLives());
		chipsText.setValue(activity.userPreferences.getFishes());
		moneyText.setValue(activity.userPreferences.getGolds());
	}
}
