/*
 * Base for the shop popups that list purchasable items of one BuyType, taken from the game
 * definition. Subclasses call the two-argument renderMenuContent from their own override, passing
 * their type. Each item becomes a BuyItemSprite stacked downward in the frame. Only BUY_GOLD items
 * get a click listener here. That listener starts a billing purchase, refreshes the player banner,
 * and closes the menu with selection BUY.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga.sprites.BuyItemSprite;
import it.fentelin.pokersaga.util.BillingManager;
import it.fentelin.pokersaga.util.Utils;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

public abstract class BuyFishesAndLivesMenu extends BaseMenuScene {

	protected static final String TAG = "Buy";
	
	public BuyFishesAndLivesMenu(Scene parentScene, Camera pCamera,
			IMenuSceneAnimator pMenuSceneAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(parentScene, pCamera, pMenuSceneAnimator,
				pOnMenuItemClickListener, pVertexBufferObjectManager);
	}
	
	protected void renderMenuContent(BuyItem.BuyType buyType, VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);
		final BuyItem[] buyItems = MainActivity.getSharedInstance().gameDefinition.getItemsToBuy(buyType);
		// Rows start at 82% of the frame height and step down one item height each. For example,
		// item 2 sits at 0.82 × height − 2 × itemHeight.
		for (int i = 0; i < buyItems.length; i++) {
			// Copied into a final local so the anonymous listener captures this row's item.
			final BuyItem buyItem = buyItems[i];
			BuyItemSprite item = new BuyItemSprite(this, buyItems[i], pVertexBufferObjectManager);
			item.setPosition(frame.getWidth()/2f, ( frame.getHeight() * 0.82f) - (i * item.getHeight()));
			frame.attachChild(item);
			if (buyType == BuyItem.BuyType.BUY_GOLD) {
				item.buyButton.setOnClickListener(new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						buyItem(buyItem);
					}
				});
			}
		}
	}
	
	/**
	 * Hands the item to BillingManager on the UI thread. When the consume finishes, the banner is
	 * refreshed and, after 0.25 s, the menu closes with selection BUY.
	 */
	private void buyItem(final BuyItem buyItem) {
		BillingManager.performBuyOnUiThread(buyItem, new IabHelper.OnConsumeFinishedListener() {
			
			@Override
			public void onConsumeFinished(final Purchase purchase, IabResult result) {
				updatePlayerInfoBannerValues();
				Utils.waitFor(0.25f, new Utils.WaitCompletionHandler() {
					@Override
					public void onCompletion() {
						currentSelection = MenuSelectionType.BUY;
						closeMenu();
					}
				});
			}
		});
	}
}
