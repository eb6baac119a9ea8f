package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.fentelin.pokersaga.model.BuyItem.BuyType;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.menu.BuyFishesMenu;
import it.fentelin.pokersaga.scenes.menu.BuyGoldMenu;
import it.fentelin.pokersaga.scenes.menu.EndLevelMenu;
import it.fentelin.pokersaga.server.ServerApi;
import it.fentelin.pokersaga.sprites.AddButton;
import it.fentelin.pokersaga.sprites.BuyItemSprite;
import it.fentelin.pokersaga.sprites.CloseButton;
import it.fentelin.pokersaga1.R;

import java.util.List;

import org.andengine.util.math.MathUtils;
import org.junit.After;
import org.junit.Test;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

/** Shops from the banner's "+" buttons, paid gold packs, and ads. */
public class ShopTest extends GameTestCase {
	@After
	public void unpaid() {
		OpenIabHelper.store = null;
	}

	private UserPreferences prefs() {
		return activity.userPreferences;
	}

	/** Options menu (MENU key), then the banner's "+" button: 0 lives, 1 fishes, 2 gold. */
	private List<BuyItemSprite> openShop(int plus) {
		key(KeyEvent.KEYCODE_MENU);
		advance(0.5f);
		tap(findAll(AddButton.class).get(plus));
		advance(0.5f);
		return findAll(BuyItemSprite.class);
	}

	private UserPreferences saved() {
		String json = activity.getSecureSharedPreferences().getString("userPreferences", null);
		return ServerApi.getGson().fromJson(json, UserPreferences.class);
	}

	/** Fishes bought with gold are saved; a shortfall opens the gold shop, whose unpaid packs can't be bought. */
	@Test
	public void buyWithGoldThenShortfallOpensGoldShop() {
		start();
		prefs().lives[BuyType.BUY_GOLD.ordinal()].setAmount(12);
		int fishes = prefs().getFishes();
		List<BuyItemSprite> items = openShop(1);
		assertNotNull(find(BuyFishesMenu.class));
		tap(items.get(0).buyButton);
		assertEquals(7, prefs().getGolds());
		assertEquals(fishes + 500, prefs().getFishes());
		assertEquals(7, saved().getGolds());
		assertEquals(fishes + 500, saved().getFishes());
		advance(1);
		assertNull(find(BuyFishesMenu.class));

		tap(findAll(AddButton.class).get(0));
		advance(0.5f);
		items = findAll(BuyItemSprite.class);
		tap(items.get(1).buyButton);
		advance(0.5f);
		assertEquals(7, prefs().getGolds());
		assertNotNull(find(BuyGoldMenu.class));
		List<BuyItemSprite> packs = findAll(BuyItemSprite.class).subList(2, 4);
		for (BuyItemSprite pack : packs) {
			assertEquals("N/A", pack.buyItem.price);
			assertFalse(pack.buyButton.isEnabled());
		}
	}

	/** A paid store prices the packs; buying the removeAds pack credits the gold and turns ads off. */
	@Test
	public void paidGoldPackCreditsGoldAndRemovesAds() {
		OpenIabHelper.store = sku -> new SkuDetails(4.99, "EUR");
		start();
		int gold = prefs().getGolds();
		List<BuyItemSprite> packs = openShop(2);
		assertTrue(packs.get(1).buyItem.removeAds);
		tap(packs.get(1).buyButton);
		advance(1);
		assertEquals(gold + 50, prefs().getGolds());
		assertEquals(gold + 50, saved().getGolds());
		assertTrue(prefs().disableAds);
		assertNull(find(BuyGoldMenu.class));
	}

	private View adView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof TextView) {
				return content.getChildAt(i);
			}
		}
		return null;
	}

	/** The ad shows by chance on the map and after a level (none at chance 0, none once bought off). */
	@Test
	public void adsByChanceUnlessBoughtOff() {
		start();
		// each map opens with a first chance draw of 0.098
		MathUtils.RANDOM.setSeed(4096);
		openMap();
		assertNull(adView());
		key(KeyEvent.KEYCODE_BACK);
		advance(0.5f);
		// one finished run: chance 0.45
		prefs().difficulty = 1.1f;
		prefs().disableAds = true;
		MathUtils.RANDOM.setSeed(4096);
		openMap();
		assertNull(adView());
		key(KeyEvent.KEYCODE_BACK);
		advance(0.5f);
		prefs().disableAds = false;
		MathUtils.RANDOM.setSeed(4096);
		openMap();
		assertEquals(View.VISIBLE, adView().getVisibility());

		// after a level: the last move fails it, close the add-moves offer
		openLevel(0);
		spendLastMove(settle());
		MathUtils.RANDOM.setSeed(4096);
		tap(find(CloseButton.class));
		advance(5);
		assertNotNull(find(EndLevelMenu.class));
		assertEquals(View.VISIBLE, adView().getVisibility());
	}
}
