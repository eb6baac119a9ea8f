/*
 * Shows a menu that lets the player unlock the next level with gold instead of waiting out
 * unlockTime. The constructor stores the remaining wait, and openMenu stores the level and opens
 * the menu with its title. renderOpenMenuContent then draws a locked picture, a message with the
 * formatted wait, and a buy button whose price grows with the wait. A tap tries the purchase
 * through the shared user preferences: on success the banner is refreshed and the menu closes with
 * the BUY selection after a short delay, otherwise a gold purchase menu opens on top of this one.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.PlayerInfoBanner;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuSceneAnimator;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BuyPassMenu extends BaseMenuScene {

	/**
	 * Set on the first tap and cleared when the purchase finishes or fails, so taps during the 0.3
	 * second wait before closing cannot start a second purchase.
	 */
	private boolean buttonDisabled = false;
	
	/**
	 * Lock icon drawn over the shared image; it is static, so it must be loaded before this menu
	 * draws its open-time content.
	 */
	public static TextureRegion pTextureRegionLock;
	
	/**
	 * Level whose pass is bought; openMenu sets it and the buy handler passes it to
	 * buyLevelPassForGolds.
	 */
	private LevelDefinition levelDefinition;
	/**
	 * Remaining wait before the level unlocks; it is formatted into the message and sets the gold
	 * price.
	 */
	private long unlockTime;
	
	public BuyPassMenu(Scene parentScene, long unlockTime,
			Camera pCamera,
			IMenuSceneAnimator pMenuSceneAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener,
			VertexBufferObjectManager pVertexBufferObjectManager) {

		super(parentScene, pCamera, pMenuSceneAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager);
		
		this.unlockTime = unlockTime;
	}

	@Override
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);
	}

	@Override
	protected void renderOpenMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderOpenMenuContent(pVertexBufferObjectManager);
		
		// Reuses ConfirmExitMenu's static image, centred horizontally and placed at the frame
		// height minus three quarters of the image height.
		Sprite imageRegion = new Sprite(frame.getWidth() / 2f, frame.getHeight() - ConfirmExitMenu.pTextureRegionImage.getHeight()*0.75f, 
				ConfirmExitMenu.pTextureRegionImage, MainActivity.getSharedInstance().getVertexBufferObjectManager());
		
		// The lock is a child of the image, so its position is in the image's local coordinates
		// and lands on the image's centre; alpha 0.75 lets the picture show through.
		Sprite lock = new Sprite(imageRegion.getWidth()/2.f, imageRegion.getHeight()/2.f, pTextureRegionLock, imageRegion.getVertexBufferObjectManager());
		lock.setAlpha(0.75f);
		imageRegion.attachChild(lock);
		
		frame.attachChild(imageRegion);
		
		drawTitle(pVertexBufferObjectManager);
		drawBuyButton(pVertexBufferObjectManager);
	}

	private void drawTitle(VertexBufferObjectManager pVertexBufferObjectManager) {
		
		// Red text at size 32 with the wait formatted by Utils.formatDuration; wrapping is set
		// before the backing frame is sized from the text's scaled height.
		Text continueText = TextFactory.createRedText(32, getString(R.string.unlock_next_level_msg, Utils.formatDuration(unlockTime)),
				-1, pVertexBufferObjectManager);
		setTextWrapOptions(continueText);
		
		// The backing frame spans 90% of the menu width and 1.3 times the text height, so a
		// message that wraps onto more lines gets a taller frame.
		SubframeSprite associatedFrame = new SubframeSprite(frame.getWidth()/2f, frame.getHeight() / 2.5f,
				frame.getWidth() * 0.9f, continueText.getHeightScaled()*1.3f, null, pVertexBufferObjectManager);
		continueText.setPosition(associatedFrame.getWidth()/2f, associatedFrame.getHeight()/2f);
		associatedFrame.attachChild(continueText);
		
		frame.attachChild(associatedFrame);
	}
	
	public void drawBuyButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		// One gold per started six hours, reading unlockTime as milliseconds: 2 hours (7,200,000)
		// gives 0 + 1 = 1 gold, exactly 6 hours gives 1 + 1 = 2, and 13 hours gives 2 + 1 = 3. The
		// float quotient is truncated, so a wait of zero still costs one gold.
		final int amount = (int)(this.unlockTime / (6f*60f*60f*1000f)) + 1; //6 hours per gold
		// The price is shown in the label, padded with trailing spaces, and the gold icon attached
		// below sits at 85% of the button width.
		ConfirmButton buttonOk = new ConfirmButton(
				frame.getWidth() / 2f,
				frame.getHeight() * 0.12f,
				getString(R.string.unlock_for, amount) + "     ",
				true, true, pVertexBufferObjectManager);
		buttonOk.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (buttonDisabled) return;
				
				buttonDisabled = true;
				GameSoundFactory.playLevelSelectionSound();
				
				// buyLevelPassForGolds reports whether the purchase went through, and the banner
				// is refreshed only in that case.
				if (MainActivity.getSharedInstance().userPreferences.buyLevelPassForGolds(levelDefinition, amount)) {
					updatePlayerInfoBannerValues();
					// The button stays disabled through the 0.3 second wait, and currentSelection
					// is set to BUY just before the menu closes.
					Utils.waitFor(0.3f, new Utils.WaitCompletionHandler() {
						
						@Override
						public void onCompletion() {
							
							currentSelection = MenuSelectionType.BUY;
							buttonDisabled = false;
							closeMenu();
						}
					});
				}
				else {
					//No money for the buy
					buttonDisabled = false;
					// Without enough gold the button is re-enabled at once and a gold purchase
					// menu opens with this menu as its parent. Its listener ignores both outcomes,
					// so after buying gold the player must tap the unlock button again.
					BuyGoldMenu buyMenu = new BuyGoldMenu(BuyPassMenu.this, MainActivity.getSharedInstance().camera,
							new AlphaMenuSceneAnimator(), null, pVertexBufferObjectManager);
					buyMenu.openMenu(new MenuListener() {
						
						@Override
						public void onSelection(MenuSelectionType selection) {
							//we do no action upon selection here
						}
						
						@Override
						public void onCancel() {
							//nothing to do
						}
					});
				}
			}
		});
		// Registering the touch area is what lets this scene deliver taps to the button.
		registerTouchArea(buttonOk);
		frame.attachChild(buttonOk);
		
		
		TiledSprite buyBonus = new TiledSprite(buttonOk.getWidth()*0.85f, buttonOk.getHeight()/2f, PlayerInfoBanner.pTextureRegionBuyBonus, pVertexBufferObjectManager);
		// The tiled texture is indexed by BuyType ordinal, so BUY_GOLD's ordinal picks the gold
		// tile; the tile order must follow the enum order.
		buyBonus.setCurrentTileIndex(BuyItem.BuyType.BUY_GOLD.ordinal());
		buttonOk.attachChild(buyBonus);
	}

	/**
	 * Close button at 20% of the frame height; it closes the menu without setting
	 * currentSelection.
	 */
	public void drawCloseButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton buttonCancel = new ConfirmButton(
				frame.getWidth() / 2f,
				frame.getHeight() * 0.20f,
				getString(R.string.close), 
				false, false, pVertexBufferObjectManager);
		buttonCancel.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				GameSoundFactory.playLevelSelectionSound();
				closeMenu();
			}
		});
		registerTouchArea(buttonCancel);
		frame.attachChild(buttonCancel);
	}
	
	public void openMenu(LevelDefinition levelDefinition, MenuListener menuListener) {
		this.levelDefinition = levelDefinition;
		
		//override with the custom text
		super.openMenu(getString(R.string.buy_next_level_pass), menuListener);
	}
}
