/*
 * Builds the game scene's bottom banner, which holds an options button, an in-game booster bar,
 * the deck card and a pulsing no-move alert. The option button, deck and alert are static and
 * shared by every banner. Each constructor detaches them from their previous parent and attaches
 * them again, and initStaticResources clears them so the next banner creates fresh ones. A booster
 * click either starts that booster through playBonus or, when none are left, opens a purchase menu
 * that starts it after a selection. GameScene.table must already be set before construction,
 * because the constructor reads it.
 */
package it.fentelin.pokersaga.sprites;

import android.graphics.Color;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.CardBean;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.Point;
import it.fentelin.pokersaga.model.Score;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.menu.BaseMenuScene;
import it.fentelin.pokersaga.scenes.menu.BuyBoosterMenu;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.scene.menu.animator.AlphaMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BottomBanner extends Sprite {

	public static ITextureRegion pTextureRegion;
	public static ITiledTextureRegion pTextureRegionOptionButton;
	public LevelDefinition levelDefinition;

	private static Text noMoveAlert;
	private static ButtonSprite optionButton;
	private static Card deck;

	private BoosterButtonBar boosterButtonBar;
	private GameScene gameScene;
	private Table table;

	public BottomBanner(GameScene gameScene, VertexBufferObjectManager pSpriteVertexBufferObject) {
		// Centred horizontally at x 240, with its bottom edge at y 0.
		super(240, pTextureRegion.getHeight() / 2, pTextureRegion, pSpriteVertexBufferObject);

		levelDefinition = GameScene.table.levelDefinition;
		this.gameScene = gameScene;
		this.table = GameScene.table;

		// Created once and reused; only the click listener and the touch-area registration are
		// redone below.
		if (optionButton == null) {
			optionButton = new ButtonSprite(pTextureRegionOptionButton.getWidth() / 1.9f, getHeight() / 2.6f, pTextureRegionOptionButton,
					pSpriteVertexBufferObject);
			optionButton.setScale(0.9f);
		} else {
			optionButton.detachSelf();
		}

		optionButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();
				BottomBanner.this.gameScene.openOptionMenu();
			}
		});
		attachChild(optionButton);
		gameScene.registerTouchArea(optionButton);

		boosterButtonBar = new BoosterButtonBar(gameScene, levelDefinition, pSpriteVertexBufferObject) {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				final BoosterButton boosterButton = (BoosterButton) pButtonSprite;
				GameSoundFactory.playLevelSelectionSound();

				// Clicks are ignored while the table blocks moves, which playBonus itself sets, or
				// while the confirm bar is open.
				if (!GameScene.table.canMove)
					return;

				if (GameScene.bonusConfirmButtonBar.opened)
					return;

				// With stock left the booster starts at once; otherwise a buy menu opens, and any
				// selection refreshes the button and starts the booster.
				if (boosterButton.getAmount() > 0) {
					playBonus((BoosterButton) pButtonSprite);
				} else {

					BuyBoosterMenu buyBonusMenu = new BuyBoosterMenu(BottomBanner.this.gameScene, ((BoosterButton) pButtonSprite).bonusType,
							MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null, pSpriteVertexBufferObject);
					buyBonusMenu.openMenu(new BaseMenuScene.MenuListener() {

						@Override
						public void onSelection(BaseMenuScene.MenuSelectionType selection) {
							boosterButton.updateBooster();
							playBonus(boosterButton);
						}

						@Override
						public void onCancel() {
						}
					});
				}

			}

			@Override
			protected boolean canDrawBooster(BoosterType bonusType, int ctr) {
				// Only in-game boosters are drawn, and ctr < 6 caps this bar at six buttons, so
				// the two-row layout is never reached here.
				return bonusType.inGameUsage && ctr < 6;
			}

			@Override
			protected BoosterType[] filterBoosters(BoosterType[] availableBoosters) {
				// Six or fewer available boosters are passed through unchanged; canDrawBooster
				// still filters them.
				if (availableBoosters.length < 7) {
					return availableBoosters;
				}

				UserPreferences userPreferences = MainActivity.getSharedInstance().userPreferences;
				ArrayList<BoosterType> result = new ArrayList<BoosterType>();

				int i;

				// Walking backwards and inserting at index 0 keeps the owned boosters in their
				// original order.
				for (i = availableBoosters.length - 1; i >= 0; i--) {
					if (userPreferences.isUnlocked(availableBoosters[i]) && availableBoosters[i].inGameUsage
							&& userPreferences.getBoosterAmount(availableBoosters[i]) > 0) {
						result.add(0, availableBoosters[i]);
					}
				}

				// With six or more owned, only the last six in level order are kept.
				if (result.size() > 5) {
					return sortResult(result.subList(result.size() - 6, result.size())).toArray(new BoosterType[0]);
				}

				// Otherwise unlocked in-game boosters with zero stock fill the list up to six, in
				// level order; for example, three owned plus the first three empty ones.
				for (i = 0; i < availableBoosters.length; i++) {
					if (userPreferences.isUnlocked(availableBoosters[i]) && availableBoosters[i].inGameUsage
							&& userPreferences.getBoosterAmount(availableBoosters[i]) == 0) {
						result.add(availableBoosters[i]);
						if (result.size() == 6)
							return sortResult(result).toArray(new BoosterType[0]);
					}
				}

				return sortResult(result).toArray(new BoosterType[0]);
			};
			
			private List<BoosterType> sortResult(List<BoosterType> result) {
				// The final order comes from BoosterType's comparator, not from the level list.
				Collections.sort(result, BoosterType.getComparator());
				return result;
			}
		};
		
		boosterButtonBar.setPosition(getWidth() / 2.04f, getHeight() / 2.5f);
		attachChild(boosterButtonBar);
		
		// Only a full six-button bar gets here, and it is scaled to 2.5 / 6 ≈ 0.42 in place of the
		// bar's default 0.5.
		if (boosterButtonBar.getChildCount() > 5) {
			boosterButtonBar.setScale(2.5f / boosterButtonBar.getChildCount());
		}

		// CARD_ORIGIN is computed once from this banner's y and the table's bottom edge, then kept
		// for later banners.
		if (Card.CARD_ORIGIN == null) {
			Card.CARD_ORIGIN = new Point(480 - Card.pTextureRegion.getWidth() * Card.CARD_SCALE / 1.6f,
					getY() / 1.1f - (table.getY() - table.getHeight() / 2));
		}

		if (deck == null) {
			deck = new Card();
		} else {
			deck.detachSelf();
		}
		// The deck card is re-initialised against the current table every time, even when the
		// instance is reused.
		deck.init(0, 0, new CardBean(-1, -1, 1, 0, false), table);
		deck.setPosition(getWidth() - deck.getWidthScaled() / 1.6f, deck.getHeightScaled() / 1.75f);
		attachChild(deck);

		// The pulse modifier is registered only when the text is first created, so reuse does not
		// stack modifiers.
		if (noMoveAlert == null){
			noMoveAlert = TextFactory.createYellowText(19, Utils.getString(R.string.no_move), Color.WHITE, pSpriteVertexBufferObject);
			noMoveAlert.setPosition(getWidth()/2, getHeight()-(noMoveAlert.getHeightScaled()/2.6f));
			noMoveAlert.registerEntityModifier(EntityModifierFactory.getPulseModifier(noMoveAlert));
		}else{
			noMoveAlert.detachSelf();
		}
		// Hidden on each new banner until updateNoMoveAlert receives an empty score list.
		noMoveAlert.setVisible(false);
		attachChild(noMoveAlert);
	}

	/**
	 * Blocks table moves and shows the confirm bar for this booster. For card-pointer boosters it
	 * switches the table into slot pointing for add-goal, or card pointing otherwise.
	 */
	public void playBonus(BoosterButton bonusButton) {
		gameScene.table.canMove = false;

		gameScene.bonusConfirmButtonBar.show(bonusButton);

		if (bonusButton.bonusType.cardPointer) {
			if (bonusButton.bonusType == BoosterType.BONUS_ADD_GOAL) {
				gameScene.table.bonusSlotPointerModeOn();
			} else {
				gameScene.table.bonusCardPointerModeOn();
			}
		}

	}

	public BoosterButton getBoosterButtonByType(BoosterType boosterType) {
		return boosterButtonBar.getBoosterButtonByType(boosterType);
	}

	public void updateBooster(BoosterType type) {
		boosterButtonBar.updateBooster(type);
	}

	public void disableSuggestMoveIfNoAvailableMoves(List<Score> availableMoves) {
		boosterButtonBar.disableSuggestMoveIfNoAvailableMoves(availableMoves);
	}

	public void updateNoMoveAlert(List<Score> totalScores) {
		if(totalScores.size()==0)
			noMoveAlert.setVisible(true);
		else
			noMoveAlert.setVisible(false);
	}

	/**
	 * Drops the shared sprites so the next constructor builds new ones.
	 */
	public static void initStaticResources() {
		deck = null;
		noMoveAlert=null;
		optionButton = null;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Disposing the bar returns its booster buttons to their pools.
		boosterButtonBar.dispose();
	}

}
