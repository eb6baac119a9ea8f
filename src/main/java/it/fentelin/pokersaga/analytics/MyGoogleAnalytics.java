/*
 * Sends gameplay, purchase, Facebook, licensing, screen-view and exception hits to Google
 * Analytics through lazily created trackers cached per TrackerName. Nearly every public sender
 * funnels through sendEvent, which fetches the GLOBAL_TRACKER, builds one event hit and swallows
 * any exception so that reporting never disturbs the caller. Event, purchase and scene-view hits
 * are skipped when MainActivity.TEST_MODE is set, while app-start and exception hits are not. The
 * first creation of each tracker also installs an uncaught-exception reporter wrapping whatever
 * default handler was in place.
 */
package it.fentelin.pokersaga.analytics;

import android.util.Log;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga.model.FacebookData;
import it.fentelin.pokersaga.model.GoalScore;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.util.AnalyticsExceptionParser;
import it.fentelin.pokersaga.util.FacebookManager;
import it.fentelin.pokersaga.util.MyExceptionReporter;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

import org.andengine.entity.scene.Scene;
import org.apache.commons.lang3.StringUtils;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class MyGoogleAnalytics {
	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Cache of created trackers, read and written only inside the synchronized getTracker, so each
	 * key is created at most once.
	 */
	private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public static Tracker getAppTracker() {
		// Maps to GLOBAL_TRACKER, so screen views and exception hits share the same tracker
		// instance as every event hit.
		return getTracker(TrackerName.GLOBAL_TRACKER);
	}

	/**
	 * Gets the {@link Tracker} for the given id, creating it on first use.
	 * @return tracker
	 */
	public synchronized static Tracker getTracker(TrackerName trackerId) {
		// On first request for a key, the local dispatch period is set to 180 seconds, sampling to
		// 100 percent and the session timeout to 120 seconds. Because each new tracker wraps the
		// current default handler, creating several trackers chains one reporter inside another.
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(MainActivity.getSharedInstance());
			analytics.setLocalDispatchPeriod(3 * 60);
			Tracker t = null;
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(R.xml.app_tracker2);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker2);
			}
			mTrackers.put(trackerId, t);
			t.setSampleRate(100d);
			t.setSessionTimeout(2 * 60l);

			// report uncaught exceptions through this tracker
			ExceptionReporter myHandler = new MyExceptionReporter(t, Thread.getDefaultUncaughtExceptionHandler(), MainActivity.getSharedInstance());
			myHandler.setExceptionParser(new AnalyticsExceptionParser());
			Thread.setDefaultUncaughtExceptionHandler(myHandler);
		}
		return mTrackers.get(trackerId);
	}

	public static void sendPurchaseEvent(Purchase purchase, BuyItem buyItem) {
		try {
			// Two hits share the order id: a transaction with zero tax and shipping, then one item
			// with quantity 1, both priced from the sku details. Any failure, such as missing sku
			// details, is only printed.
			if (!MainActivity.TEST_MODE) {
				Tracker t = getTracker(TrackerName.GLOBAL_TRACKER);
				t.send(new HitBuilders.TransactionBuilder()
						.setTransactionId(purchase.getOrderId())
						.setAffiliation(purchase.getAppstoreName())
						.setRevenue(buyItem.skuDetails.getPriceValue())
						.setTax(0)
						.setShipping(0)
						.setCurrencyCode(buyItem.skuDetails.getCurrencyCode())
						.build());
				t.send(new HitBuilders.ItemBuilder()
						.setTransactionId(purchase.getOrderId())
						.setName(buyItem.skuDetails.getDescription())
						.setSku(buyItem.sku)
						.setCategory("IAP")
						.setPrice(buyItem.skuDetails.getPriceValue())
						.setQuantity(1l)
						.setCurrencyCode(buyItem.skuDetails.getCurrencyCode())
						.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The enum constant names are sent verbatim as category and action strings, so renaming a
	 * constant changes the reported data.
	 */
	public enum EventCategories {
		GAME, BUY_SELL_USE, FACEBOOK, GOOGLE
	}

	public enum EventActions {
		START_LEVEL, WIN_LEVEL_SCORE, WIN_LEVEL_MOVES, WIN_LEVEL_GOALS, LOSE_LEVEL_SCORE, LOSE_LEVEL_GOALS,
		BUY_BOOSTER, BUY_BOOSTER_FROM_START, BUY_BOOSTER_IN_GAME, BUY_LEVEL_PASS, BUY_ITEM, BUY_INAPP, BUY_ERROR, SELL_ITEM,
		USE_BOOSTER,
		FACEBOOK_LOGIN, FACEBOOK_CLICK_LOGIN, FACEBOOK_CLICK_LOGOUT, FACEBOOK_PUBLISH, FACEBOOK_ASK_FOR_LIFE,
		FACEBOOK_ASK_FOR_LIFE_ACCEPT, FACEBOOK_SEND_LIFE, FACEBOOK_SEND_LIFE_ACCEPT,
		LICENSE_FAILURE, LICENSE_ERROR, IAB_SETUP_FAILURE, DEVICE_NOT_SUPPORTED;
	}

	public static void sendIabSetupFailureEvent(int policyReason) {
		sendEvent(EventCategories.GOOGLE, EventActions.IAB_SETUP_FAILURE, "Reason " + policyReason, null);
	}
	public static void sendLicenseFailureEvent(int policyReason) {
		sendEvent(EventCategories.GOOGLE, EventActions.LICENSE_FAILURE, "Reason " + policyReason, null);
	}
	public static void sendLicenseErrorEvent(int policyReason) {
		sendEvent(EventCategories.GOOGLE, EventActions.LICENSE_ERROR, "Error code " + policyReason, null);
	}
	public static void sendDeviceNotSupported(String msg) {
		sendEvent(EventCategories.GOOGLE, EventActions.DEVICE_NOT_SUPPORTED, msg, null);
	}
	public static void sendStartLevelEvent(int levelNumber) {
		// Level numbers are zero-based in the model but one-based in labels: levelNumber 0 gives
		// "Level 1".
		sendEvent(EventCategories.GAME, EventActions.START_LEVEL, "Level " + (levelNumber + 1), null);
	}

	public static void sendLevelCompleteEvent(LevelDefinition levelDefinition) {
		// The value is the number of moves used. With moves 20 and movesLeft 5, it sends 15.
		sendEvent(EventCategories.GAME, EventActions.WIN_LEVEL_MOVES, "Level " + (levelDefinition.levelNumber + 1), (long)(levelDefinition.moves - levelDefinition.movesLeft));
	}

	public static void sendEndLevelSuccessEvent(LevelDefinition levelDefinition) {
		// One score event is sent, then one goal event per entry in goalScores, labelled like
		// "Level 3 - " plus the score type name, with the goal's actual value.
		sendEvent(EventCategories.GAME, EventActions.WIN_LEVEL_SCORE, "Level " + (levelDefinition.levelNumber + 1), (long)levelDefinition.score);
		// goal
		for (int i = 0; i < levelDefinition.goalScores.length; i++) {
			sendEvent(EventCategories.GAME, EventActions.WIN_LEVEL_GOALS, "Level " + (levelDefinition.levelNumber + 1) + " - " + levelDefinition.goalScores[i].scoreType.name(), (long)levelDefinition.goalScores[i].actual);
		}
	}

	public static void sendEndLevelFailEvent(LevelDefinition levelDefinition) {
		// Same shape as the success report, but using the LOSE actions.
		sendEvent(EventCategories.GAME, EventActions.LOSE_LEVEL_SCORE, "Level " + (levelDefinition.levelNumber + 1), (long)levelDefinition.score);
		// goal
		for (int i = 0; i < levelDefinition.goalScores.length; i++) {
			sendEvent(EventCategories.GAME, EventActions.LOSE_LEVEL_GOALS, "Level " + (levelDefinition.levelNumber + 1) + " - " + levelDefinition.goalScores[i].scoreType.name(), (long)levelDefinition.goalScores[i].actual);
		}
	}

	/**
	 * Packs goal values into one number. A leading "1" keeps leading zeros, and each actual is
	 * left-padded to at least two digits. For actuals 3 and 12, this gives "1" + "03" + "12",
	 * which is 10312. leftPad never truncates, so 123 adds three digits. Once the string passes
	 * Long's range, parseLong throws NumberFormatException.
	 */
	private static Long computeGoalsAsLong(GoalScore[] goalScores) {
		StringBuilder result = new StringBuilder("1");
		for (int i = 0; i < goalScores.length; i++) {
			String g = StringUtils.leftPad("" + goalScores[i].actual, 2, '0');
			result.append(g);
		}
		return Long.parseLong(result.toString());
	}

	public static void sendBuyBoosterEvent(BoosterType type, boolean fromStart) {
		// Two events are sent for one purchase: a general BUY_BOOSTER and one split by where it
		// was bought. Both carry startQty or inGameQty depending on fromStart.
		sendEvent(EventCategories.BUY_SELL_USE, EventActions.BUY_BOOSTER, type.toString(), (long)(fromStart ? type.startQty : type.inGameQty));
		sendEvent(EventCategories.BUY_SELL_USE, fromStart ? EventActions.BUY_BOOSTER_FROM_START : EventActions.BUY_BOOSTER_IN_GAME, 
				type.toString(), (long)(fromStart ? type.startQty : type.inGameQty));
	}

	public static void sendBuyLevelPassEvent(LevelDefinition levelDefinition, int qty) {
		sendEvent(EventCategories.BUY_SELL_USE, EventActions.BUY_LEVEL_PASS, "Level " + (levelDefinition.levelNumber + 1), (long)qty);
	}

	public static void sendUseBoosterEvent(BoosterType type) {
		sendEvent(EventCategories.BUY_SELL_USE, EventActions.USE_BOOSTER, type.toString(), 1l);
	}

	public static void sendBuyItemEvent(BuyItem buyItem) {
		// The first event records what was obtained. The second records either the real-money
		// price or the in-game item and quantity given in exchange.
		sendEvent(EventCategories.BUY_SELL_USE, EventActions.BUY_ITEM, buyItem.buyItem.toString(), (long)buyItem.buyQty);
		if (buyItem.forItem == BuyItem.BuyType.BUY_MONEY) {
			// The price is converted to micros before longValue truncates it toward zero, so a
			// price of 1.5 becomes 1500000.
			Double priceMicros = buyItem.skuDetails.getPriceValue() * 1000000;
			sendEvent(EventCategories.BUY_SELL_USE, EventActions.BUY_INAPP, buyItem.sku, priceMicros.longValue());
		} else {
			sendEvent(EventCategories.BUY_SELL_USE, EventActions.SELL_ITEM, buyItem.forItem.toString(), (long)buyItem.forQty);
		}
	}

	public static void sendIapConsumeFailure(Purchase purchase, IabResult result) {
		// The extra try guards building the label from purchase and result, which runs before
		// sendEvent's own handler; failures go to Logcat under the tag "IAP".
		try {
			sendEvent(EventCategories.BUY_SELL_USE, EventActions.BUY_ERROR, purchase.getSku() + ":" + result.getMessage(), 1l);
		} catch (Exception e) {
			Log.e("IAP", "Error sending event", e);
		}
	}

	public static void sendFacebookLoginEvent(FacebookData facebookData) {
		// The label is the user's own id, and the value is the size of getAllUsers().
		sendEvent(EventCategories.FACEBOOK, EventActions.FACEBOOK_LOGIN, facebookData.meId, (long)facebookData.getAllUsers().size());
	}

	public static void sendFacebookClickLoginEvent() {
		sendEvent(EventCategories.FACEBOOK, EventActions.FACEBOOK_CLICK_LOGIN, null, null);
	}
	public static void sendFacebookClickLogoutEvent() {
		sendEvent(EventCategories.FACEBOOK, EventActions.FACEBOOK_CLICK_LOGOUT, null, null);
	}
	public static void sendFacebookPublishEvent(int levelNumber, int score) {
		sendEvent(EventCategories.FACEBOOK, EventActions.FACEBOOK_PUBLISH, "Level " + (levelNumber + 1), (long)score);
	}

	public static void sendFacebookSendLifeEvent(FacebookManager.FacebookRequestType type, String userId) {
		// The request type selects the action: SEND_LIFE maps to the send action, and any other
		// type is counted as an ask-for-life.
		sendEvent(EventCategories.FACEBOOK, type == FacebookManager.FacebookRequestType.SEND_LIFE ? EventActions.FACEBOOK_SEND_LIFE : EventActions.FACEBOOK_ASK_FOR_LIFE,
				userId, null);
	}
	public static void sendFacebookSendLifeAcceptEvent(FacebookManager.FacebookRequestType type, String userId) {
		sendEvent(EventCategories.FACEBOOK, type == FacebookManager.FacebookRequestType.SEND_LIFE ? EventActions.FACEBOOK_SEND_LIFE_ACCEPT : EventActions.FACEBOOK_ASK_FOR_LIFE_ACCEPT,
				userId, null);
	}

	public static void sendEvent(EventCategories category, EventActions action, String label, Long value) {
		try {
			// Null label and value are left unset on the builder rather than being sent as empty
			// values. Every exception, including from tracker creation, is printed and dropped.
			if (!MainActivity.TEST_MODE) {
				Tracker t = getTracker(TrackerName.GLOBAL_TRACKER);

				HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(category.name())
						.setAction(action.name());

				if (label != null) {
					event.setLabel(label);
				}
				if (value != null) {
					event.setValue(value);
				}
				t.send(event.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendAppStartEvent() {
		try {
			// No TEST_MODE check applies here. The screen name is set on the tracker, so it stays
			// attached to later hits from the same tracker until another screen is set.
			Tracker t = getAppTracker();
			t.setScreenName("Open Game");
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendSceneStartEvent(Scene scene) {
		try {
			if (!MainActivity.TEST_MODE) {
				Tracker t = getAppTracker();
				// The screen name is built from the scene's runtime class simple name, so every
				// subclass reports as its own screen.
				t.setScreenName("Scene " + scene.getClass().getSimpleName());
				t.send(new HitBuilders.AppViewBuilder().build());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendExceptionEvent(Thread p_thread, Throwable p_throwable) {
		try {
			// This is reported as non-fatal, and it sends regardless of TEST_MODE.
			Tracker t = getAppTracker();
			t.send(new HitBuilders.ExceptionBuilder()
					.setDescription(getExceptionDescription(p_thread, p_throwable))
					.setFatal(false)
					.build());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The description is a "Thread:" line followed by the full stack trace. If writing these
	 * fails, it falls back to the throwable's localized message, which may itself be null.
	 */
	private static String getExceptionDescription(Thread p_thread, Throwable p_throwable) {
		String ret = null;
		try {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(result);
			pw.println("Thread: " + p_thread);
			p_throwable.printStackTrace(pw);
			pw.close();
			ret = result.toString();
		} catch (Exception e) {
			ret = p_throwable.getLocalizedMessage();
		}
		return ret;
	}

	private static void dispatchEvents() {
		// The method reschedules itself after every completion, so once started it flushes local
		// hits repeatedly with no stop condition. The 30 and true are interpreted by
		// Utils.waitFor.
		Utils.waitFor(30, true, new Utils.WaitCompletionHandler() {
			@Override
			public void onCompletion() {
				GoogleAnalytics.getInstance(MainActivity.getSharedInstance()).dispatchLocalHits();
				dispatchEvents();
			}
		});
	}
}
