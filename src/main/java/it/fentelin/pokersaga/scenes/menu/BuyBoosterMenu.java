/*
 * Shows a popup for a single booster: its icon with a quantity label, its wrapped title, and one
 * action button chosen by the booster's state. A locked booster gets a close button. An add-moves
 * booster that the user preferences allow using gets a use button. Every other booster gets a buy
 * button priced in fish or gold. A purchase goes through userPreferences.buyBooster. On success
 * the menu closes with selection BUY; on failure it opens the matching shop and retries the
 * purchase when that shop reports a selection. The shared buttonDisabled flag drops taps while a
 * purchase or use is in progress.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.sprites.BoosterButton;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.PlayerInfoBanner;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.scene.menu.animator.InstantMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BuyBoosterMenu extends BaseMenuScene {

	/**
	 * Shared by the buy and use listeners. While true, both listeners return at once, so a tap
	 * during the closing delay cannot buy twice. It is reset just before closeMenu.
	 */
	private boolean buttonDisabled = false;
	/**
	 * Fixed at construction. It drives the icon, the quantity, the title, the price, the menu
	 * title and which button is drawn.
	 */
	private BoosterType boosterType;

	public BuyBoosterMenu(Scene parentScene, BoosterType boosterType, Camera pCamera,
			IMenuSceneAnimator pMenuSceneAnimator, 
			MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(parentScene, pCamera, pMenuSceneAnimator,
					pOnMenuItemClickListener, pVertexBufferObjectManager);
		this.boosterType = boosterType;
	}

	@Override
	protected void renderMenuContent(
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);
	}

	/**
	 * Draws the booster first and the title second, then exactly one button. For example,
	 * BONUS_ADD_MOVES with no usable stock falls through to the buy button.
	 */
	@Override
	protected void renderOpenMenuContent(
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderOpenMenuContent(pVertexBufferObjectManager);
		drawBoosters(pVertexBufferObjectManager);
		drawBoostersTitle(pVertexBufferObjectManager);
		if (boosterType == BoosterType.BONUS_LOCKED) {
			drawCloseButton(pVertexBufferObjectManager);
		} else if (boosterType == BoosterType.BONUS_ADD_MOVES && 
				MainActivity.getSharedInstance().userPreferences.canUseBooster(boosterType)) {
			drawUseButton(pVertexBufferObjectManager);
		} else {
			drawBuyButton(pVertexBufferObjectManager);
		}
	}

	/**
	 * The booster button is centred horizontally at 75% of the frame height. It pulses once when
	 * the menu opens. A locked booster shows no quantity because it has nothing to buy.
	 */
	public void drawBoosters(VertexBufferObjectManager pVertexBufferObjectManager) {
		BoosterButton bonusButton = new BoosterButton(boosterType, 
				frame.getWidth()/2f, frame.getHeight() * 0.75f, pVertexBufferObjectManager);
		frame.attachChild(bonusButton);
		if (boosterType != BoosterType.BONUS_LOCKED) {
			// The quantity comes from getQty(inGame()), so a booster opened from a GameScene can
			// show a different amount than one opened from elsewhere.
			Text multText = TextFactory.createRedText(60, 
					"x" + boosterType.getQty(inGame()),
					3, pVertexBufferObjectManager);
			// The label is attached to the button, so these coordinates are relative to it: the
			// button's right edge, at a quarter of its height.
			multText.setPosition( bonusButton.getWidth(), bonusButton.getHeight() * 0.25f);
			bonusButton.attachChild(multText);
		}
		bonusButton.registerEntityModifier(EntityModifierFactory.getPulseOneTimeModifier());
	}

	/**
	 * Wrap options are applied before the text height is read. As a result the subframe, which is
	 * 90% of the frame width and 1.3 times the scaled text height, grows with the number of
	 * wrapped lines.
	 */
	private void drawBoostersTitle(
			VertexBufferObjectManager pVertexBufferObjectManager) {
		
		Text titleText = TextFactory.createYellowText(38, 
				getStringByName(boosterType.title), getStringByName(boosterType.title).length(), 
				pVertexBufferObjectManager);
		setTextWrapOptions(titleText);
		SubframeSprite titleFrame = new SubframeSprite(frame.getWidth()/2f, frame.getHeight()/2.2f, 
				frame.getWidth()*0.9f, titleText.getHeightScaled() * 1.3f, null, 
				pVertexBufferObjectManager);
		titleFrame.attachChild(titleText);
		// The text is centred inside the subframe. It is set after the subframe's size is fixed.
		titleText.setPosition(titleFrame.getWidth()/2f, titleFrame.getHeight()/2f);
		frame.attachChild(titleFrame);
	}

	/**
	 * The five trailing spaces leave room on the label for the currency icon, which sits at 85% of
	 * the button width.
	 */
	public void drawBuyButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton confirmButton = new ConfirmButton(frame.getWidth()/2f, frame.getHeight() * 0.2f,
				getString(R.string.buy_for, boosterType.getBuyQty(inGame())) + "     ", true, true, pVertexBufferObjectManager);
		confirmButton.setOnClickListener(pOnClickListener);
		registerTouchArea(confirmButton);
		frame.attachChild(confirmButton);

		TiledSprite forBuy = new TiledSprite(confirmButton.getWidth() * 0.85f, 
				confirmButton.getHeight()/2f, PlayerInfoBanner.pTextureRegionBuyBonus, pVertexBufferObjectManager);
		// The tile is picked by the ordinal of the BuyType, so the tiles in pTextureRegionBuyBonus
		// must follow that enum's order.
		forBuy.setCurrentTileIndex(boosterType.getBuyType(inGame()).ordinal());
		confirmButton.attachChild(forBuy);
	}
	
	/**
	 * The use path consumes one booster with no payment. It queues 5 extra moves for the next
	 * start and closes with selection PLAY.
	 */
	public void drawUseButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton confirmButton = new ConfirmButton(frame.getWidth()/2f, frame.getHeight() * 0.2f,
				getString(R.string.booster_add_moves_name), true, true, pVertexBufferObjectManager);
		confirmButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// The flag is set and cleared within this one call, so it only blocks re-entry
				// while the handler runs.
				if (buttonDisabled) return;
				buttonDisabled = true;
				GameSoundFactory.playLevelSelectionSound();
				MainActivity.getSharedInstance().userPreferences.movesToAddStartup = 5;
				MainActivity.getSharedInstance().userPreferences.useBooster(boosterType);
				currentSelection = MenuSelectionType.PLAY;
				buttonDisabled = false;
				closeMenu();
			}
		});
		registerTouchArea(confirmButton);
		frame.attachChild(confirmButton);
	}
	
	/**
	 * Used for a locked booster. It closes with whatever currentSelection already holds, and no
	 * purchase or use happens.
	 */
	public void drawCloseButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton confirmButton = new ConfirmButton(frame.getWidth()/2f, frame.getHeight() * 0.2f,
				getString(R.string.close), false, false, pVertexBufferObjectManager);
		confirmButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();
				closeMenu();
			}
		});
		registerTouchArea(confirmButton);
		frame.attachChild(confirmButton);
	}

	/**
	 * A locked booster gets the locked title; any other booster gets "buy" followed by its
	 * localized name.
	 */
	public void openMenu(MenuListener listener) {
		if (boosterType == BoosterType.BONUS_LOCKED) {
			super.openMenu(getString(R.string.locked_booster), listener);
		} else {
			super.openMenu(getString(R.string.buy) + " " +
					getStringByName(boosterType.name), listener);
		}
	}

	/**
	 * Purchase flow behind the buy button. It returns at once while a previous success is still
	 * closing the menu.
	 */
	private ButtonSprite.OnClickListener pOnClickListener = new ButtonSprite.OnClickListener() {

		@Override
		public void onClick(ButtonSprite pButtonSprite,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (buttonDisabled) return;
			// buyBooster reports success as a boolean. inGame() selects the in-game or out-of-game
			// price.
			if (MainActivity.getSharedInstance().userPreferences.buyBooster(boosterType, inGame())) {
				buttonDisabled = true;
				GameSoundFactory.playLevelSelectionSound();
				//update the QTY
				updatePlayerInfoBannerValues();
				// Closing waits 0.3 s. buttonDisabled stays true until the delay ends, so taps in
				// that window are dropped.
				Utils.waitFor(0.3f, new Utils.WaitCompletionHandler() {
					
					@Override
					public void onCompletion() {
						currentSelection = MenuSelectionType.BUY;
						buttonDisabled = false;
						closeMenu();
					}
				});
			} else {
				//buy failed for lack of resources
				if (boosterType.getBuyType(inGame()) == BuyItem.BuyType.BUY_FISHES) {
					BuyFishesMenu buyFishMenu = new BuyFishesMenu(
							BuyBoosterMenu.this,
							Utils.getCamera(),
							new InstantMenuSceneAnimator(), null,
							Utils.getVertexBufferManager());
					buyFishMenu.openMenu(new MenuListener() {
						@Override
						public void onSelection(MenuSelectionType selection) {
							// retry the booster purchase
							pOnClickListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
						}
						
						@Override
						public void onCancel() {}
					});
				}
				// Same retry flow for gold-priced boosters. Because the buy type has only one
				// value, at most one of the two shops opens.
				if (boosterType.getBuyType(inGame()) == BuyItem.BuyType.BUY_GOLD) {
					BuyGoldMenu buyGoldMenu = new BuyGoldMenu(
							BuyBoosterMenu.this,
							Utils.getCamera(),
							new InstantMenuSceneAnimator(), null,
							Utils.getVertexBufferManager());
					buyGoldMenu.openMenu(new MenuListener() {
						@Override
						public void onSelection(MenuSelectionType selection) {
							// retry the booster purchase
							pOnClickListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
						}
						
						@Override
						public void onCancel() {}
					});
				}
			}
		}
	};

	/**
	 * True only when the menu was opened over a GameScene or a subclass of it. This switches
	 * quantity and price to their in-game values.
	 */
	protected boolean inGame() {
		return parentScene instanceof GameScene;
	}
}
