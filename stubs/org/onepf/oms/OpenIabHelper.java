// Stand-in for OpenIAB's OpenIabHelper (in-app billing through the app stores). No store is reachable: set-up succeeds with an
// empty inventory, every purchase fails and nothing is ever paid, unless test code fills the hook `store`.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class OpenIabHelper {
	/** Test hook: a paying store giving the details of a SKU (null: not sold). Null by default: nothing is paid. */
	public interface Store {
		SkuDetails skuDetails(String sku);
	}

	public static Store store;

	public static class Options {
		public Map<String, String> storeKeys;
	}

	public OpenIabHelper(Context context, Options options) {
	}

	public static void mapSku(String sku, String storeName, String storeSku) {
	}

	// listeners run after the caller returns, like the asynchronous store API
	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void startSetup(final IabHelper.OnIabSetupFinishedListener listener) {
		post(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, final IabHelper.QueryInventoryFinishedListener listener) {
		final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
		for (String sku : skus) {
			if (store != null && store.skuDetails(sku) != null) {
				details.put(sku, store.skuDetails(sku));
			}
		}
		post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(details)));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final IabHelper.OnIabPurchaseFinishedListener listener,
			String payload) {
		final Purchase purchase = store != null && store.skuDetails(sku) != null ? new Purchase(sku, payload) : null;
		post(() -> listener.onIabPurchaseFinished(purchase != null ? new IabResult(0, "Success")
				: new IabResult(3, "Billing unavailable"), purchase));
	}

	public void consumeAsync(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
		post(() -> listener.onConsumeFinished(purchase, store != null ? new IabResult(0, "Successful consume")
				: new IabResult(6, "Error consuming")));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
