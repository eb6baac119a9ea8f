/*
 * Shows the end-of-level results panel and runs the reward sequence. openMenu stores the level
 * definition and relocks closing, then hands off to openLevelMenu. When the content renders, the
 * level is recorded as done and three sections are stacked in the frame: stars, goals, and score
 * with bonus. The score counts up after a short delay. On success, the bonus is credited and the
 * level advanced before the bonus counts up; on failure the sequence skips straight on.
 * drawButtons then waits for the world map textures, draws the buttons and share section, unlocks
 * closing, saves preferences and shows the ad.
 */
package it.fentelin.pokersaga.scenes.menu;

import android.util.Log;

import com.tapjoy.TapjoyConnect;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.analytics.MyGoogleAnalytics;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.BaseScene;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.Medaglia;
import it.fentelin.pokersaga.sprites.PlayerInfoBanner;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.sprites.TopSlot;
import it.fentelin.pokersaga.sprites.TopSlots;
import it.fentelin.pokersaga.sprites.WorldMap;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga.widgets.AnimatedText;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class EndLevelMenu extends BaseMenuScene {
	
	/**
	 * Assigned in openMenu and read by every draw method and by the delayed callbacks in
	 * drawScore, so it must be set before rendering starts.
	 */
	private LevelDefinition levelDefinition;
	private AnimatedText scoreText;
	private AnimatedText bonusText;
	private ConfirmButton confirmButton;
	/**
	 * Stays false until drawButtons finishes its texture load; closeMenu ignores every call while
	 * it is false, so the panel cannot be dismissed mid-animation.
	 */
	private boolean canClose = false;
	
	/**
	 * Action id reported to Tapjoy when level 0 is completed successfully.
	 */
	private static final String TJC_SUPERA_IL_PRIMO_LIVELLO_A_POKER_SAGA = "YOUR_TAPJOY_ACTION_ID";
	
	public EndLevelMenu(BaseScene scene, Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(scene, pCamera, pMenuSceneAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager);
	}

	@Override
	protected void renderOpenMenuContent(final VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderOpenMenuContent(pVertexBufferObjectManager);
		
		final UserPreferences userPreferences = MainActivity.getSharedInstance().userPreferences;
		// Runs before the draw methods, which read maxLevel and playedLevels from this same
		// preferences object.
		userPreferences.addLevelDone(levelDefinition);
				
		drawStars(pVertexBufferObjectManager, userPreferences);
		drawGoals(pVertexBufferObjectManager, userPreferences);
		drawScore(pVertexBufferObjectManager, userPreferences);
	}

	public void drawStars(VertexBufferObjectManager pVertexBufferObjectManager, UserPreferences userPreferences) {
		UserPreferences.PlayedLevel userLevel = null;
		// A level number above maxLevel leaves userLevel null, so all three medals are drawn
		// without animation.
		if (levelDefinition.levelNumber <= userPreferences.maxLevel) {
			userLevel = userPreferences.playedLevels.get(levelDefinition.levelNumber);
		}
		
		// The sections are centred at 4/5, 3/5 and 2/5 of the frame height (stars, goals, score),
		// and the buttons sit near 1/5.
		SubframeSprite starsLayout = new SubframeSprite(frame.getWidth() / 2, frame.getHeight() / 5 * 4, frame.getWidth() * 0.90f, 1.5f * Medaglia.pTextureRegion.getHeight(), getString(R.string.star_chips), pVertexBufferObjectManager);
		frame.attachChild(starsLayout);
		
        for (int j = 0; j < 3; ++j) {
			Medaglia medaglia = new Medaglia(j, pVertexBufferObjectManager);
			
			// (j-1) gives -1, 0, +1, so the three medals are centred with a spacing of 1.5 medal
			// widths; with a 40-wide medal the offsets are -60, 0 and +60.
			medaglia.setPosition(
				starsLayout.getWidth() / 2 + medaglia.getWidth() * 1.5f * (j-1),
				starsLayout.getCenterY()
			);

			if (userLevel != null) {
				// Only the first `stars` medals animate, with staggered delays of 0.25, 0.5 and
				// 0.75 s; with 2 stars, medals 0 and 1 animate and medal 2 stays idle.
				if (userLevel.stars > j) {
					float timeout = 0.25f * (j+1);
					medaglia.onAnimated(timeout);
				}
			}
			
			starsLayout.attachChild(medaglia);
        }
	}

	public void drawGoals(VertexBufferObjectManager pVertexBufferObjectManager, UserPreferences userPreferences) {
		SubframeSprite goalsLayout = new SubframeSprite(frame.getWidth() / 2, frame.getHeight() / 5 * 3, frame.getWidth() * 0.90f, 1.5f * Medaglia.pTextureRegion.getHeight(), getString(R.string.goals_to_meet), pVertexBufferObjectManager);
		frame.attachChild(goalsLayout);
		
		TopSlots topSlots = new TopSlots(null, levelDefinition, pVertexBufferObjectManager); 
		topSlots.setPosition(goalsLayout.getWidth() / 2, goalsLayout.getHeight() / 2.2f);

		//Con piu' di 6 slot restringe orizzontalmente per farli stare nel riquadro
		if (topSlots.topSlots.length > 6) {
			// Only X is scaled, to fit about 6.5 slot widths; for example, 8 slots totalling 400
			// with a slot width of 50 gives 325/400 = 0.8125, and the height is unchanged.
			float scale = (6.5f * TopSlot.pTextureRegion.getWidth()) / topSlots.getWidth();
			topSlots.setScaleX(scale);
		}
		
		goalsLayout.attachChild(topSlots);
	}

	private void drawScore(final VertexBufferObjectManager pVertexBufferObjectManager, final UserPreferences userPreferences) {
		SubframeSprite scoreLayout = new SubframeSprite(frame.getWidth() / 2, frame.getHeight() / 5 * 2, frame.getWidth() * 0.90f, frame.getHeight() / 5, getString(R.string.score_and_bonus), pVertexBufferObjectManager);
		frame.attachChild(scoreLayout);		
		
		// A failed level shows the score in red and grants nothing. On success a life is added
		// right away at render time, before the score animation starts.
		if (levelDefinition.fail()) {
			scoreText = TextFactory.createAnimatedRedText(56, 0, 12, pVertexBufferObjectManager, getString(R.string.score) + ": ", "");
		}
		else {
			userPreferences.incrementLife(); //incrementiamo le vite.
			scoreText = TextFactory.createAnimatedYellowText(56, 0, 12, pVertexBufferObjectManager, getString(R.string.score) + ": ", "");
		}
		
		scoreText.setPosition(scoreLayout.getWidth() / 2, scoreLayout.getHeight() * 0.65f);
		
		// The chain below runs after drawScore returns, so it can use bonusText, which is assigned
		// further down in this method.
		Utils.waitFor(0.48f, new Utils.WaitCompletionHandler() {
			@Override
			public void onCompletion() {
				scoreText.setValue(levelDefinition.score, new Utils.WaitCompletionHandler() {
					@Override
					public void onCompletion() {
						if (!levelDefinition.fail()) {
							// Level 0 is the only level that reports the Tapjoy action.
							if (levelDefinition.levelNumber == 0) {
								TapjoyConnect.getTapjoyConnectInstance().actionComplete(TJC_SUPERA_IL_PRIMO_LIVELLO_A_POKER_SAGA);
							} 
							MyGoogleAnalytics.sendEndLevelSuccessEvent(levelDefinition);

							// The bonus is read and credited as fishes, and the banner is
							// refreshed, all before advanceLevel runs.
							int bonus = levelDefinition.getBonusForCurrentLevel(); 
							
							userPreferences.addBonusForCurrentLevel(BuyItem.BuyType.BUY_FISHES, bonus);
							
							updatePlayerInfoBannerValues();
							
							userPreferences.advanceLevel();
							
							// Buttons appear only after the bonus count-up on success, or right
							// after the score on failure.
							bonusText.setValue(bonus, new Utils.WaitCompletionHandler() {
								@Override
								public void onCompletion() {
									drawButtons(pVertexBufferObjectManager);
								}
							});
						}
						else {
							MyGoogleAnalytics.sendEndLevelFailEvent(levelDefinition);
							drawButtons(pVertexBufferObjectManager);
						}
					}
				});
			}
		});
			
		scoreLayout.attachChild(scoreText);

		bonusText = TextFactory.createAnimatedYellowText(42, 0, 6, pVertexBufferObjectManager, "+", "");
		bonusText.setPosition(scoreLayout.getWidth() / 2.1f, scoreLayout.getHeight() * 0.28f);
		scoreLayout.attachChild(bonusText);
		
		// The icon sits to the right of the bonus digits, at the text width plus 2.1 icon widths.
		TiledSprite bonusTypeImage = new TiledSprite(
			bonusText.getWidth() + (PlayerInfoBanner.pTextureRegionBuyBonus.getWidth() * 2.1f),
			bonusText.getHeight() / 2,
			PlayerInfoBanner.pTextureRegionBuyBonus,
			pVertexBufferObjectManager
		);
		bonusTypeImage.setCurrentTileIndex(BuyItem.BuyType.BUY_FISHES.ordinal());
		// Cancels the parent text's scaling so the icon keeps its own size; a parent scale of 0.5
		// gives the icon a scale of 2.
		bonusTypeImage.setScale(1.0f / bonusText.getScaleX());
		bonusText.attachChild(bonusTypeImage);
	}

	private void drawButtons(final VertexBufferObjectManager pVertexBufferObjectManager) {
		//Mostra il caricamento
		final Text loading = TextFactory.createYellowText(32, getString(R.string.loading), -1, pVertexBufferObjectManager);
		loading.setPosition(frame.getWidth() / 2, frame.getHeight() / 6);
		frame.attachChild(loading);
		
		WorldMap.initTextures(new Utils.WaitCompletionHandler() {
			@Override
			public void onCompletion() {
				//detach loading
				loading.detachSelf();
		
					drawConfirmButton(pVertexBufferObjectManager);
					//draw facebook section
					drawFacebookSection(levelDefinition, FacebookSectionType.SHARE, pVertexBufferObjectManager);
					// Set only once the buttons exist, so their clicks are what first close the
					// menu.
					canClose = true;
					//save preferences
					MainActivity.getSharedInstance().userPreferences.storeIntoPreferences(false);
					Utils.waitFor(0.6f, new Utils.WaitCompletionHandler() {
						@Override
						public void onCompletion() {
							MainActivity.getSharedInstance().showAdView();
						}
					});
			}
		});
	}

	public void drawConfirmButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		
		// Created with the restart label, then relabelled and repositioned below according to the
		// outcome.
		confirmButton = new ConfirmButton(frame.getWidth() / 2, (frame.getHeight() / 5) * 1.15f, getString(R.string.restart_level), true, true, pVertexBufferObjectManager);
		registerTouchArea(confirmButton);
		frame.attachChild(confirmButton);
		
		// On failure there is one centred restart button. On success the confirm button shrinks,
		// moves to 4.1/6 of the width as "go on" (PLAY), and a smaller restart button is added at
		// 1.4/6.
		if (levelDefinition.fail()) {
			confirmButton.title.setText(getString(R.string.restart_level));
			setButtonAction(confirmButton, MenuSelectionType.RESTART);
		}
		else {
			confirmButton.title.setText(getString(R.string.go_on));
			confirmButton.setScale(0.7f, 0.9f, true);
			confirmButton.setPosition(frame.getWidth() / 6*4.1f, (frame.getHeight() / 5) * 1.15f);
			setButtonAction(confirmButton, MenuSelectionType.PLAY);

			ConfirmButton playAgainButton = new ConfirmButton(frame.getWidth()/6*1.4f, (frame.getHeight()/5) * 1.15f, getString(R.string.restart_level), false, false, pVertexBufferObjectManager);
			playAgainButton.setScale(0.48f, 0.8f);
			
			registerTouchArea(playAgainButton);
			frame.attachChild(playAgainButton);
			
			setButtonAction(playAgainButton, MenuSelectionType.RESTART);
		}
	}

	public void setButtonAction(ConfirmButton button, final MenuSelectionType menuSelectionType) {
		button.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();
				// Stores the choice in the inherited currentSelection before closing, so it is
				// available once the menu closes.
				currentSelection = menuSelectionType;
				closeMenu();
			}
		});
	}
	
	public void openMenu(LevelDefinition levelDefinition, MenuListener menuListener) {
		this.levelDefinition = levelDefinition;
		// Relocks closing on every open, so a reused instance cannot be dismissed before its new
		// sequence ends.
		this.canClose = false;
		
		Log.d("LevelDefinition", levelDefinition.toString());
		Log.d("UserPreferences", MainActivity.getSharedInstance().userPreferences.toString());
		
		super.openLevelMenu(levelDefinition, menuListener);
	}

	@Override
	public void closeMenu() {
		if (canClose) {
			super.closeMenu();
		}
	}
	
	@Override
	public void notifyOnLoginSuccess() {
		super.notifyOnLoginSuccess();
		// Redraws the share section after login, using the level from the last openMenu call.
		drawFacebookSection(levelDefinition, FacebookSectionType.SHARE, MainActivity.getSharedInstance().getVertexBufferObjectManager());
	}
	
}
