/*
 * Sets up in-app billing through OpenIAB and sells the gold packs defined by the game. Setup maps
 * each SKU for the Amazon and Samsung stores, then queries the inventory to fill in each pack's
 * price and details and to consume any purchase left unconsumed. A failed setup, or a query that
 * yields no SKU details, is retried every 30 seconds. Buying launches the purchase flow, checks
 * the returned payload and consumes the purchase before crediting it through the user preferences.
 * The helper, the SKU list and the setup-done flag are static and shared by all of these steps.
 */
package it.fentelin.pokersaga.util;

import android.util.Log;
import android.widget.Toast;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.analytics.MyGoogleAnalytics;
import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga1.R;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class BillingManager {
	// Debug tag, for logging
	private static final String TAG = "IabSetup";
	/**
	 * Shared helper used by every billing call; the callbacks check it for null before going on.
	 */
	public static OpenIabHelper mHelper;

	private static final String SAMSUNG_ITEM_GROUP_ID = "100000104114";

	/**
	 * True once an inventory query has found details for at least one gold SKU; it is cleared only
	 * when configureIab starts again.
	 */
	public static boolean billingSetupDone = false;

	/**
	 * SKUs of the gold packs, filled by mapSkus and passed to the inventory query, so setup must
	 * run mapSkus first.
	 */
	private static List<String> skus;

	/**
	 * Restarts setup from scratch with only the Google Play public key; the listener either
	 * retries on failure or maps the SKUs and then queries the inventory.
	 */
	public static void configureIab() {
		billingSetupDone = false;

		Map<String, String> storeKeys = new HashMap<String, String>();
		storeKeys.put("com.google.play", MainActivity.BASE64_PUBLIC_KEY);

		OpenIabHelper.Options opts = new OpenIabHelper.Options();
		opts.storeKeys = storeKeys;

		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new OpenIabHelper(MainActivity.getSharedInstance(), opts);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e(TAG, "Problem setting up in-app billing: " + result);
					
					MyGoogleAnalytics.sendIabSetupFailureEvent(result.getResponse());
					
					retry();
					return;
				}

				// Have we been disposed of in the meantime? If so, try again.
				if (mHelper == null) {
					retry();
					return;
				}
				mapSkus();
				// It's an in-app billing setup!
				queryInventory();
			}
		});
	}

	/**
	 * Waits 30 seconds, then reruns configureIab on the UI thread, so setup keeps retrying until
	 * it succeeds.
	 */
	protected static void retry() {
		Log.e("IAB", "configureIab failed, try again after 30 secs...");
		Utils.waitFor(30, true, new Utils.WaitCompletionHandler() {

			@Override
			public void onCompletion() {
				MainActivity.getSharedInstance().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						configureIab();
					}
				});
			}
		});

	}

	private static void queryInventory() {
		MainActivity.getSharedInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "Setup successful. Querying inventory.");

				mHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						// For each gold pack, missing SKU details leave its price as "N/A"; found
						// details set the price and the details object and mark billing as ready.
						BuyItem[] itemsToBuy = getBuyItems(BuyItem.BuyType.BUY_GOLD);
						for (int i = 0; i < itemsToBuy.length; i++) {
							BuyItem buyItem = itemsToBuy[i];

							SkuDetails sku = null;
							if (inv != null) {
								sku = inv.getSkuDetails(buyItem.sku);
							}
							if (sku != null) {
								Purchase purchasedItem = inv.getPurchase(buyItem.sku);
								// A purchase still in the inventory was paid but never consumed;
								// consuming it lets the pack be bought again, and crediting on
								// success delivers the gold.
								if (purchasedItem != null) {
									final BuyItem buyItemFinal = buyItem;
									mHelper.consumeAsync(purchasedItem, new IabHelper.OnConsumeFinishedListener() {

										@Override
										public void onConsumeFinished(Purchase purchase, IabResult result) {
											if (result != null) {
												if (result.isSuccess() && purchase.getPurchaseState() == 0) {
													// deliver a purchase that was left unconsumed
													MainActivity.getSharedInstance().userPreferences.buyInapp(buyItemFinal, purchase);
												} else {
													Toast.makeText(MainActivity.getSharedInstance(),
															Utils.getString(R.string.buy_consume_error, result.getMessage()),
															Toast.LENGTH_SHORT).show();
													MyGoogleAnalytics.sendIapConsumeFailure(purchase, result);
												}
											}
										}
									});
								}
								DecimalFormatSymbols symbols = new DecimalFormatSymbols();
								// Uses the default locale's number format only when both its
								// decimal and grouping separators are a comma or a period.
								// Otherwise it uses the US format, so a locale that groups with a
								// space shows 1234.5 as "1,234.5".
								boolean isEu = (symbols.getDecimalSeparator() == ',' || symbols.getDecimalSeparator() == '.')
										&& (symbols.getGroupingSeparator() == ',' || symbols.getGroupingSeparator() == '.');
								if (isEu) {
									itemsToBuy[i].price = NumberFormat.getNumberInstance().format(sku.getPriceValue());
								} else {
									itemsToBuy[i].price = NumberFormat.getNumberInstance(Locale.US).format(sku.getPriceValue());
								}

								itemsToBuy[i].skuDetails = sku;

								billingSetupDone = true;
							} else {
								itemsToBuy[i].price = "N/A";
							}
						}

						// No pack got details, so the query is repeated every 30 seconds through
						// queryInventory, which switches back to the UI thread.
						if (!billingSetupDone) {
							Log.e("IAB", "Query inventory failed, try again after 30 secs...");
							MyGoogleAnalytics.sendIabSetupFailureEvent(result.getResponse());

							Utils.waitFor(30, true, new Utils.WaitCompletionHandler() {

								@Override
								public void onCompletion() {
									queryInventory();
								}
							});
						}
					}
				});
			}

		});
	}

	/**
	 * Maps each gold SKU to the same name for Amazon, and for Samsung to the item group id plus a
	 * slash plus the SKU, except that iap.0010 uses the 0011 id there.
	 */
	protected static void mapSkus() {
		skus = getSkus(BuyItem.BuyType.BUY_GOLD);

		// Amazon uses the same SKU, Samsung prefixes it with the item group id
		for (String sku : skus) {
			try {
				OpenIabHelper.mapSku(sku, "com.amazon.apps", sku);
				OpenIabHelper.mapSku(sku, "com.samsung.apps", SAMSUNG_ITEM_GROUP_ID + "/"
						+ ("it.fentelin.pokersaga.iap.0010".equals(sku) ? "it.fentelin.pokersaga.iap.0011" : sku));
			} catch (Exception e) {
			}
		}
	}

	private static BuyItem[] getBuyItems(BuyItem.BuyType buyType) {
		BuyItem[] buyItems = MainActivity.getSharedInstance().gameDefinition.getItemsToBuy(buyType);
		return buyItems;
	}

	private static List<String> getSkus(BuyItem.BuyType buyType) {
		BuyItem[] buyItems = getBuyItems(buyType);
		List<String> result = new ArrayList<String>();
		for (BuyItem buyItem : buyItems) {
			result.add(buyItem.sku);
		}
		return result;
	}

	/**
	 * Runs performBuy via runOnUiThread so the purchase flow is launched from the UI thread,
	 * whatever thread the game calls from.
	 */
	public static void performBuyOnUiThread(final BuyItem buyItem, final IabHelper.OnConsumeFinishedListener callerListener) {
		MainActivity.getSharedInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				performBuy(buyItem, callerListener);
			}
		});
	}

	/**
	 * Launches a purchase for one pack with request code 10001 and a payload built from the
	 * current time; the finish listener validates and consumes, and the consume listener credits
	 * the gold.
	 */
	private static void performBuy(final BuyItem buyItem, final IabHelper.OnConsumeFinishedListener callerListener) {
		// payload checked against the one returned with the finished purchase
		final String payload = "it.fentelin.pokersaga1.purchase." + System.currentTimeMillis();

		IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
				if (mHelper != null) {
					// Gold is credited only when consumption succeeds and the purchase state is 0;
					// the caller hears back only if buyInapp returns true. Failures show a toast
					// and are sent to analytics.
					if (result.isSuccess() && purchase.getPurchaseState() == 0) {
						// successfully consumed, so we apply the effects of the item
						Log.d(TAG, "Consumption successful. Provisioning.");
						if (MainActivity.getSharedInstance().userPreferences.buyInapp(buyItem, purchase)) {
							if (callerListener != null) {
								callerListener.onConsumeFinished(purchase, result);
							}
						}
					} else {
						Toast.makeText(MainActivity.getSharedInstance(), Utils.getString(R.string.buy_consume_error, result.getMessage()),
								Toast.LENGTH_SHORT).show();
						Log.e(TAG, "Error consuming product " + result);
						MyGoogleAnalytics.sendIapConsumeFailure(purchase, result);
					}
					Log.d(TAG, "End consumption flow.");
				}
			}
		};

		// Callback for when a purchase is finished
		IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

				// if we were disposed of in the meantime, quit.
				if (mHelper == null) {
					return;
				}

				if (result.isFailure()) {
					// result.getResponse() returns 7 when the item is already owned,
					// representing BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
					if (result.getResponse() == 7) {
						mHelper.consumeAsync(purchase, consumeFinishedListener);
					} else {
						Toast.makeText(MainActivity.getSharedInstance(), Utils.getString(R.string.buy_request_cancel), Toast.LENGTH_SHORT)
								.show();
					}
				} else if (!purchase.getDeveloperPayload().equals(payload)) {
					Toast.makeText(MainActivity.getSharedInstance(), Utils.getString(R.string.buy_request_validation_error),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MainActivity.getSharedInstance(), Utils.getString(R.string.buy_request_success), Toast.LENGTH_SHORT).show();

					Log.d(TAG, "Purchase successful.");
					mHelper.consumeAsync(purchase, consumeFinishedListener);
				}
			}
		};

		mHelper.launchPurchaseFlow(MainActivity.getSharedInstance(), buyItem.sku, 10001, purchaseFinishedListener, payload);

	}
}
