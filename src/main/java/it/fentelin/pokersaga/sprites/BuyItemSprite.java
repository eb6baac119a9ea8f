/*
 * Draws one shop row that offers a quantity of one item in exchange for a quantity or a price of
 * another, with a buy button. Tapping the button asks UserPreferences to make the purchase. On
 * success the menu's player banner is refreshed and the menu closes shortly after with a BUY
 * selection. If the purchase fails and the row is paid in gold, the gold shop opens instead. Money
 * rows that remove ads also show a discount against a unit price held in a static field. That
 * price is recorded by a money row without ad removal, so such a row must be built first.
 */
package it.fentelin.pokersaga.sprites;

import android.graphics.Color;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.emitters.StarGlowParticleSystem;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga.model.BuyItem.BuyType;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.scenes.menu.BaseMenuScene;
import it.fentelin.pokersaga.scenes.menu.BuyGoldMenu;
import it.fentelin.pokersaga.util.Utils;

import java.text.NumberFormat;

import org.andengine.entity.scene.menu.animator.InstantMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BuyItemSprite extends Sprite {

	public static ITextureRegion pTextureRegion;
	public static ITiledTextureRegion pTextureRegionButton;
	public static TextureRegion pTextureRegionNoAds;

	/**
	 * Unit price of the most recently built money row without ad removal; read by later rows that
	 * remove ads.
	 */
	private static double firstPrice;

	public BuyItem buyItem;
	public BaseMenuScene baseMenuScene;
	public ButtonSprite buyButton;

	public BuyItemSprite(final BaseMenuScene baseMenuScene, final BuyItem buyItem, VertexBufferObjectManager pSpriteVertexBufferObject) {
		super(0, 0, pTextureRegion, pSpriteVertexBufferObject);

		this.buyItem = buyItem;
		this.baseMenuScene = baseMenuScene;

		// The tile index is the item type's ordinal, so the tiled texture's tiles must follow
		// BuyType order.
		TiledSprite toBuy = new TiledSprite(getWidth() * 0.35f, getHeight() / 2, PlayerInfoBanner.pTextureRegionBuyBonus, pSpriteVertexBufferObject);
		toBuy.setCurrentTileIndex(buyItem.buyItem.ordinal());
		attachChild(toBuy);

		Text buyQtyText = TextFactory.createYellowText(36, "" + buyItem.buyQty, Color.WHITE, pSpriteVertexBufferObject);
		buyQtyText.setPosition(getWidth() * 0.22f, getHeight() / 2);
		attachChild(buyQtyText);

		TiledSprite forBuy = new TiledSprite(getWidth() * 0.68f, getHeight() / 2, PlayerInfoBanner.pTextureRegionBuyBonus, pSpriteVertexBufferObject);
		forBuy.setCurrentTileIndex(buyItem.forItem.ordinal());
		attachChild(forBuy);

		// A price string, when present, replaces the numeric quantity in the red label.
		Text forQtyText = TextFactory.createRedText(36, (buyItem.price != null) ? buyItem.price : "" + buyItem.forQty, Color.WHITE,
				pSpriteVertexBufferObject);
		forQtyText.setPosition(getWidth() * 0.55f, getHeight() / 2);
		attachChild(forQtyText);

		buyButton = new ButtonSprite(getWidth() * 0.83f, getHeight() / 2, pTextureRegionButton, pSpriteVertexBufferObject);
		attachChild(buyButton);

		// A label of N/A or -1 leaves the button disabled, with no listener, touch area or
		// effects.
		if ("N/A".equals(forQtyText.getText().toString()) || "-1".equals((forQtyText.getText().toString()))) {
			buyButton.setEnabled(false);
		} else {
			buyButton.registerEntityModifier(EntityModifierFactory.getPulseModifier(buyButton));
			buyButton.setOnClickListener(new ButtonSprite.OnClickListener() {

				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

					UserPreferences userPreferences = MainActivity.getSharedInstance().userPreferences;
					// buyItem reports whether the purchase went through.
					if (userPreferences.buyItem(BuyItemSprite.this.buyItem)) {
						BuyItemSprite.this.baseMenuScene.updatePlayerInfoBannerValues();

						// After a 0.25 second wait the menu is marked as a BUY selection and then
						// closed.
						Utils.waitFor(0.25f, new Utils.WaitCompletionHandler() {

							@Override
							public void onCompletion() {
								BuyItemSprite.this.baseMenuScene.currentSelection = BaseMenuScene.MenuSelectionType.BUY;
								BuyItemSprite.this.baseMenuScene.closeMenu();
							}
						});
					} else if (BuyItemSprite.this.buyItem.forItem == BuyType.BUY_GOLD) {
						// A failed purchase paid in gold opens the gold shop, with a listener that
						// does nothing on either outcome.
						BuyGoldMenu buyGoldMenu = new BuyGoldMenu(BuyItemSprite.this.baseMenuScene, BuyItemSprite.this.baseMenuScene.getCamera(),
								new InstantMenuSceneAnimator(), null, pSpriteVertexBufferObject);

						buyGoldMenu.openMenu(new BaseMenuScene.MenuListener() {

							@Override
							public void onSelection(BaseMenuScene.MenuSelectionType selection) {
							}

							@Override
							public void onCancel() {
							}
						});
					}
				}
			});

			baseMenuScene.registerTouchArea(buyButton);

			buyButton.attachChild(new StarGlowParticleSystem(buyButton, 0.8f, 3).particleSystem);
		}

		// Money rows shift the icon, quantity and button to make room for the no-ads icon on the
		// left and the rotated discount on the right.
		if (buyItem.forItem == BuyType.BUY_MONEY) {
			buyButton.setPosition(getWidth() * 0.81f, getHeight() / 2);
			toBuy.setPosition(getWidth() * 0.37f, getHeight() / 2);
			buyQtyText.setPosition(getWidth() * 0.245f, getHeight() / 2);

			if (buyItem.skuDetails != null) {
				if (buyItem.removeAds) {
					Sprite noAds = new Sprite(getWidth() * 0.085f, getHeight() / 2, pTextureRegionNoAds, pSpriteVertexBufferObject);
					noAds.setScale(0.75f);
					attachChild(noAds);

					// The discount is (unitPrice - firstPrice) / firstPrice. For example,
					// firstPrice 1.00 and 10 units for 8.00 give (1.00 - 0.80) / -1.00 = -0.2,
					// shown as a percentage such as -20%.
					double discount = (firstPrice - (buyItem.skuDetails.getPriceValue() / buyItem.buyQty)) / -firstPrice;
					Text discountText = TextFactory.createRedText(26, NumberFormat.getPercentInstance().format(discount), Color.WHITE,
							pSpriteVertexBufferObject);
					discountText.setPosition(getWidth() * 0.91f, getHeight() / 2);
					// Rotated a quarter turn so the discount runs vertically along the right edge.
					discountText.setRotation(-90);
					attachChild(discountText);
				} else {
					// Records this row's unit price as the baseline for discount rows built after
					// it.
					firstPrice = buyItem.skuDetails.getPriceValue() / buyItem.buyQty;
				}
			}
		}
	}

}
