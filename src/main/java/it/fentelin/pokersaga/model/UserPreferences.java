/*
 * Holds the player's persistent game state (level progress, the item counters in lives, booster
 * stock, unlocked boosters, per-friend life-sending times and sound, music and suggestion
 * settings) as one shared instance serialized to JSON with Gson. loadFromPreferences lazily builds
 * or restores that instance from secure shared preferences, and loadFromJson replaces it from a
 * given JSON string. Purchases, rewards and booster use all read and write the lives and
 * boosterAmount arrays by enum ordinal. storeIntoPreferences writes the whole object locally and,
 * when asked and Facebook is connected, sends the same JSON to the server.
 */
package it.fentelin.pokersaga.model;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.analytics.MyGoogleAnalytics;
import it.fentelin.pokersaga.model.BuyItem.BuyType;
import it.fentelin.pokersaga.server.ErrorBean;
import it.fentelin.pokersaga.server.ServerApi;
import it.fentelin.pokersaga.util.FacebookManager;
import it.fentelin.pokersaga.util.GameSoundFactory;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.onepf.oms.appstore.googleUtils.Purchase;

public class UserPreferences {
	
	/**
	 * 6 × 60 × 60 × 1000 = 21,600,000 ms, the minimum gap canSendLife requires between two lives
	 * sent to the same friend.
	 */
	private static final long LIFE_SEND_ELAPSE = 6l * 60l * 60l * 1000l; // 6 hours
				
	/**
	 * Shared instance; both loaders assign it, and loadFromJson overwrites it even when one
	 * already exists.
	 */
	private static UserPreferences instance;	

	private static final String USER_PREFERENCES_KEY = "userPreferences";
	
	/**
	 * Transient, so Gson's default handling neither writes nor restores it; the -1 initializer
	 * lets initRecharge detect that and place the player at maxLevel.
	 */
	public transient int currentLevel = -1;
	
	public int maxLevel = 0;
	
	/**
	 * Epoch milliseconds at which the level after maxLevel becomes playable; set by
	 * checkUnlockLevel and reset to now by buyLevelPassForGolds.
	 */
	public long nextLevelUnlockTime = 0;
	
	public boolean disableAds = false;
	
	public int movesToAddStartup = 0;
	
	private boolean soundEnabled = true;
	
	private boolean musicEnabled = true;
	
	private boolean disableSuggestion = false;
	
	public float difficulty = 1;
	
	public Set<BoosterType> unlockedBonus;
	
	/**
	 * Per-friend record kept in facebookUsers under the same id as userId; lastLifeSent is epoch
	 * milliseconds.
	 */
	public class FacebookUser {
		public String userId;
		public Long lastLifeSent;
	}
	
	public HashMap<String, FacebookUser> facebookUsers;
		
	/**
	 * Only the first call touches storage; later calls return the cached object. With no stored
	 * JSON the defaults come from init; otherwise the JSON is deserialized and initRecharge
	 * restores the transient level and the item state.
	 */
	public static UserPreferences loadFromPreferences() {
		if (instance == null) {
			SharedPreferences settings = MainActivity.getSharedInstance().getSecureSharedPreferences();
			String userPrefJson = settings.getString(USER_PREFERENCES_KEY, null);
			if (userPrefJson == null) {
				Log.d("Preferences", "Creating new preferences...");
				instance = new UserPreferences().init();
			} else {
				Gson gson = ServerApi.getGson();
				Log.d("Preferences", "Loading stored preferences...");
				instance = gson.fromJson(new StringReader(userPrefJson), UserPreferences.class);
				instance.initRecharge();
			}
			if (MainActivity.DEVELOPER_MODE)
				instance.initForTest();
		}
		return instance;
	}
	
	/**
	 * Passes false to storeIntoPreferences, so the data is written to local preferences only and
	 * not sent back to the server.
	 */
	public static UserPreferences loadFromJson(String json) {
		Gson gson = ServerApi.getGson();
		Log.d("Preferences", "Loading stored preferences...");
		instance = gson.fromJson(new StringReader(json), UserPreferences.class);
		instance.initRecharge();
		if (MainActivity.DEVELOPER_MODE)
			instance.initForTest();
		
		instance.storeIntoPreferences(false);
		
		return instance;
	}

	@SuppressLint("UseSparseArrays")
	public UserPreferences init() {
		// Element order must follow BuyType's declaration order, because every access uses
		// lives[type.ordinal()].
		ItemBean lives[] = new ItemBean[] {
				ItemBean.createRechargeableItem(BuyType.BUY_LIFES, 5, 5, 1200),
				ItemBean.createFixItem(BuyType.BUY_FISHES, 200),
				ItemBean.createFixItem(BuyType.BUY_GOLD, 30),
				ItemBean.createFixItem(BuyType.BUY_MONEY, 0)
		};
		this.lives = lives;
		
		// Indexed by BoosterType ordinal, so entries must follow that enum's order; BONUS_LOCKED
		// is a fixed item starting at zero.
		ItemBean bonus[] = new ItemBean[] {
				ItemBean.createRechargeableItem(BoosterType.BONUS_REMOVE_CARD, 3, 2, 300 * 60),
				ItemBean.createRechargeableItem(BoosterType.BONUS_BEST_MOVE, 2, 2, 480 * 60),
				ItemBean.createRechargeableItem(BoosterType.BONUS_JOKER, 2, 1, 600 * 60),
				ItemBean.createRechargeableItem(BoosterType.BONUS_ADD_MOVES, 2, 1, 720 * 60),
				ItemBean.createRechargeableItem(BoosterType.BONUS_ADD_GOAL, 2, 1, 840 * 60),
				ItemBean.createRechargeableItem(BoosterType.BONUS_DISCOVER, 1, 1, 83200),
				ItemBean.createRechargeableItem(BoosterType.BONUS_UNFREEZE, 1, 1, 83200),
				ItemBean.createRechargeableItem(BoosterType.BONUS_REMOVE_BLUFF, 1, 1, 123200),
				ItemBean.createRechargeableItem(BoosterType.BONUS_REVEAL_CARD, 1, 1, 123200),
				ItemBean.createFixItem(BoosterType.BONUS_LOCKED, 0)				
		};
		this.boosterAmount = bonus;

		playedLevels = new HashMap<Integer, PlayedLevel>();
		facebookUsers = new HashMap<String, UserPreferences.FacebookUser>();
		
		unlockedBonus = new HashSet<BoosterType>();
		
		soundEnabled = true;
		musicEnabled = true;
		disableSuggestion= false;
		difficulty = 1;
		
		// Runs the same setup a restored instance gets; with maxLevel 0 this sets currentLevel to
		// 0.
		initRecharge();
		return this;
	}

	private void initForTest() {
		unlockedBonus.add(BoosterType.BONUS_ADD_GOAL);
		unlockedBonus.add(BoosterType.BONUS_ADD_MOVES);
		unlockedBonus.add(BoosterType.BONUS_DISCOVER);
		unlockedBonus.add(BoosterType.BONUS_UNFREEZE);
		unlockedBonus.add(BoosterType.BONUS_BEST_MOVE);
		unlockedBonus.add(BoosterType.BONUS_JOKER);
		unlockedBonus.add(BoosterType.BONUS_REMOVE_CARD);
		unlockedBonus.add(BoosterType.BONUS_REMOVE_BLUFF);
		unlockedBonus.add(BoosterType.BONUS_REVEAL_CARD);
	}
	
	/**
	 * Called after every load or creation; calls init on every item in both arrays, which must
	 * already be non-null.
	 */
	private void initRecharge() {
		if (currentLevel == -1)
			currentLevel = maxLevel;
		
		for (ItemBean i : boosterAmount)
			i.init();
		
		for (ItemBean i : lives)
			i.init();
	}

	/**
	 * Progress record for one level, stored in playedLevels under its level number.
	 */
	public class PlayedLevel {
		public boolean done = false;
		public int bestScore = 0;
		public int stars = 0;
		public int givenFishes = 0;
	}
	
	public HashMap<Integer, PlayedLevel> playedLevels;
				
	/**
	 * commit writes synchronously, so the JSON is in local storage before the optional server
	 * upload starts with the same string.
	 */
	public void storeIntoPreferences(boolean storeOnServer) {
		Log.d("Preferences", "Storing preferences...onServer=" + storeOnServer);
		SharedPreferences settings = MainActivity.getSharedInstance().getSecureSharedPreferences(); 
		SharedPreferences.Editor editor = settings.edit();
		String result = toJson();
		editor.putString(USER_PREFERENCES_KEY, result);
		editor.commit();
		
		if (storeOnServer) {
			storeOnServer(result);
		}
	}

	public String toJson() {
		Gson gson = ServerApi.getGson();
		return gson.toJson(this);
	}

	/**
	 * Skipped entirely without a Facebook connection; a server failure is only logged and the
	 * local copy stays as written.
	 */
	private void storeOnServer(String preferences) {
		if (FacebookManager.isFacebookConnected()) {
			ServerApi.storeUserPreferences(preferences, new ServerApi.CallBack<Void>() {
				
				@Override
				public void onSuccess(Void result) {
					// Do nothing
				}
				
				@Override
				public boolean onFailure(
						AjaxStatus status, int success,
						ErrorBean result, Exception e) {
					Log.e("StoreIntoPreferences", "Failed to store user preferences on the server");
					return true;
				}
			});
		}
	}

	/**
	 * Failed runs change nothing. The score is sent to the server only when it beats the stored
	 * best, and boosters are unlocked on every successful run, repeat plays included.
	 */
	public void addLevelDone(LevelDefinition levelDefinition) {
		if (!levelDefinition.fail()) {
			PlayedLevel entry = playedLevels.get(levelDefinition.levelNumber);
			if (entry == null) {
				entry = new PlayedLevel();
				playedLevels.put(levelDefinition.levelNumber, entry);
			}
			entry.done = true;
			if (levelDefinition.score > entry.bestScore) {
				entry.bestScore = levelDefinition.score;
				
				if (FacebookManager.isFacebookConnected()) {
					ServerApi.storePlayedLevel(levelDefinition.levelNumber,
							levelDefinition.score, new ServerApi.CallBack<Void>() {
								
								@Override
								public void onSuccess(Void result) {
									// Do nothing
								}
							});
				}
			}
			// With gold 1000, silver 700 and bronze 400, a score of 800 gives 2 stars; the stored
			// stars only ever increase.
			int currentStars = 0;
			if (levelDefinition.score >= levelDefinition.goldScore)
				currentStars = 3;
			else if (levelDefinition.score >= levelDefinition.silverScore)
				currentStars = 2;
			else if (levelDefinition.score >= levelDefinition.bronzeScore)
				currentStars = 1;
			
			if (currentStars > entry.stars)
				entry.stars = currentStars;
			
			unlockBoosters(levelDefinition);
		}
	}
	
	public void unlockBoosters(LevelDefinition levelDefinition) {
		unlockBoosters(levelDefinition.unlockBoosters);
	}
	
	/**
	 * True when currentLevel is the last index of the map's levels array.
	 */
	public boolean isEndGame() {
		return currentLevel == MainActivity.getSharedInstance().mapDefinition.levels.length - 1;
	}

	/**
	 * Does nothing at the last level. The unlock timer restarts only when the player passes the
	 * previous maxLevel, not when replaying earlier levels.
	 */
	public void advanceLevel() {
		if (isEndGame())
			return;
		
		currentLevel++;
		if (currentLevel > maxLevel) {
			maxLevel = currentLevel;			
			checkUnlockLevel();
		}
	}	
	
	private void checkUnlockLevel() {
		MapDefinition mapDefinition = MainActivity.getSharedInstance().mapDefinition;
		// The wait comes from the newly reached max level; an unlockTime of 3,600,000 makes it
		// playable one hour from now.
		nextLevelUnlockTime = System.currentTimeMillis() + mapDefinition.levels[maxLevel].unlockTime;		
	}

	/**
	 * For index at or beyond maxLevel, returns the milliseconds left until nextLevelUnlockTime,
	 * which is zero or negative once that time has passed; earlier levels return -1.
	 */
	public long canPlayNextLevel(int index) {
		if (index >= maxLevel)
			return (long) (nextLevelUnlockTime - System.currentTimeMillis());
		return -1;
	}
	
	public boolean isUnlocked(BoosterType bonus) {
		return unlockedBonus != null && unlockedBonus.contains(bonus);
	}

	public void unlockBoosters(BoosterType booster[]) {
		if (booster != null) {
			for (BoosterType b : booster)
				unlockBonus(b);
		}
	}

	/**
	 * Returns true only when the booster was not already unlocked.
	 */
	public boolean unlockBonus(BoosterType b) {
		boolean added = false;
		if (!unlockedBonus.contains(b)) {
			unlockedBonus.add(b);
			added = true;
		}
		return added;
	}

	public ItemBean lives[];

	public void addLives(BuyType buyItem,int amount) {
		lives[buyItem.ordinal()].addAmount(amount);
	}
	
	public boolean buyInapp(BuyItem item, Purchase purchase) {
		MyGoogleAnalytics.sendPurchaseEvent(purchase, item);
		return buyItem(item);
	}
	
	/**
	 * Trades forQty of forItem for buyQty of buyItem. For example, with forItem gold, forQty 10,
	 * buyItem lives and buyQty 5, a balance of 30 gold becomes 20 and lives rise by 5. On success
	 * the state is stored locally and on the server; when the balance is too low nothing changes.
	 */
	public boolean buyItem(BuyItem item) {
		boolean bought = true;
		if (lives[item.forItem.ordinal()].getAmount() >= item.forQty) {
			lives[item.forItem.ordinal()].addAmount(-item.forQty);
			lives[item.buyItem.ordinal()].addAmount(item.buyQty);
			MyGoogleAnalytics.sendBuyItemEvent(item);
			if (item.removeAds)
				disableAds = true;			
			
			storeIntoPreferences(true);
		} else
			bought = false;
		return bought;
	}

	// GAME BONUS
	public ItemBean boosterAmount[];

	/**
	 * gameOver selects the in-game price and quantity; otherwise the pre-level ones apply.
	 */
	public boolean buyBooster(BoosterType booster, boolean gameOver) {
		if (gameOver) 
			return buyBoosterFromGame(booster);
		
		return buyBoosterFromStart(booster);
	}
	

	/**
	 * Unlike buyItem, neither booster purchase calls storeIntoPreferences.
	 */
	public boolean buyBoosterFromStart(BoosterType booster) {
		boolean bought = true;
		if (lives[booster.startBuyType.ordinal()].getAmount() < booster.startBuyQty)
			bought = false;
		else {
			MyGoogleAnalytics.sendBuyBoosterEvent(booster, true);
			boosterAmount[booster.ordinal()].addAmount(booster.startQty);
			lives[booster.startBuyType.ordinal()].addAmount(-booster.startBuyQty);
		}
		return bought;
	}

	public boolean buyBoosterFromGame(BoosterType booster) {
		boolean bought = false;
		if (lives[booster.inGameBuyType.ordinal()].getAmount() >= booster.inGameBuyQty) {
			MyGoogleAnalytics.sendBuyBoosterEvent(booster, false);
			boosterAmount[booster.ordinal()].addAmount(booster.inGameQty);
			lives[booster.inGameBuyType.ordinal()].addAmount(-booster.inGameBuyQty);
			bought = true;
		}
		return bought;
	}

	/**
	 * Setting the unlock time to now makes canPlayNextLevel return zero or less right away.
	 */
	public boolean buyLevelPassForGolds(LevelDefinition levelDefinition, int gold) {
		boolean bought = true;
		if (lives[BuyType.BUY_GOLD.ordinal()].getAmount() < gold) {
			bought = false;
		} else {
			nextLevelUnlockTime = System.currentTimeMillis();
			lives[BuyType.BUY_GOLD.ordinal()].addAmount(-gold);
			MyGoogleAnalytics.sendBuyLevelPassEvent(levelDefinition, gold);
		}
		return bought;
	}

	public int getLives() {		
		return lives[BuyType.BUY_LIFES.ordinal()].getAmount();		
	}

	public int getFishes() {
		return lives[BuyType.BUY_FISHES.ordinal()].getAmount();
	}
	
	public int getGolds() {
		return lives[BuyType.BUY_GOLD.ordinal()].getAmount();
	}	
	
	public boolean canUseBooster(BoosterType bonus) {
		return boosterAmount[bonus.ordinal()].getAmount() > 0;
	}
	
	/**
	 * Consumes exactly one; returns false and changes nothing when the count is zero.
	 */
	public boolean useBooster(BoosterType bonus) {
		boolean useBooster = false;
		if (boosterAmount[bonus.ordinal()].getAmount() > 0) {
			boosterAmount[bonus.ordinal()].addAmount(-1);
			useBooster = true;
			MyGoogleAnalytics.sendUseBoosterEvent(bonus);
		}
		return useBooster;
	}

	public int getGivenFishes() {
		// Reads the record for currentLevel, returning 0 when that level has never been recorded.
		return playedLevels.get(currentLevel) == null ? 0 : playedLevels.get(currentLevel).givenFishes;
	}

	/**
	 * The amount always goes into the inventory, but it is added to the level's givenFishes tally
	 * only when a record exists for currentLevel.
	 */
	public void addBonusForCurrentLevel(BuyType buyType, int amount) {
		addLives(buyType, amount);
		if (playedLevels != null) {
			PlayedLevel p = playedLevels.get(currentLevel);
			if (p != null)
				p.givenFishes += amount;
		}
	}

	@Override
	public String toString() {
		return "UserPreferences [username=" + username + ", currentLevel="
				+ currentLevel + ", maxLevel=" + maxLevel + ", unlockedBonus="
				+ unlockedBonus + ", lives=" + Arrays.toString(lives)
				+ ", bonusLives=" + Arrays.toString(boosterAmount)
				+ ", playedLevels=" + playedLevels + "]";
	}

	public String username;

	/**
	 * Difficulty above 1 adds 1000 per unit. For example, level 10 at difficulty 1 gives 10/25 =
	 * 0.4, level 20 gives 0.8 capped to 0.45, and anything below 8 gives 0; at difficulty 1.1 the
	 * extra 100 already reaches the cap.
	 */
	public float getChanceToHaveAds() {
		float currentChance = (currentLevel + (difficulty - 1) * 1000f);
		if (currentChance < 8)
			return 0;
		return Math.min(0.45f, currentChance/25f);
	}

	/**
	 * Help appears only on a level with help definitions that has no record yet, and only at
	 * difficulty 1, so never after a difficulty increase.
	 */
	public boolean canShowHelp(LevelDefinition levelDefinition) {
		return levelDefinition.helpDefinitions != null 
				&& playedLevels.get(levelDefinition.levelNumber) == null
				&& difficulty == 1;
	}
	
	public boolean decrementLife() {
		boolean decremented = false;
		if (lives[BuyType.BUY_LIFES.ordinal()].getAmount() > 0) {
			lives[BuyType.BUY_LIFES.ordinal()].addAmount(-1);			
			decremented = true;
		}
		return decremented;
	}

	public void incrementLife() {
		lives[BuyType.BUY_LIFES.ordinal()].addAmount(1);		
	}

	public int getBoosterAmount(BoosterType booster) {
		return boosterAmount[booster.ordinal()].getAmount();		
	}

	/**
	 * Runtime-only flag; transient keeps it out of the stored JSON.
	 */
	public transient boolean invitableFriendsFlag = false;

	public boolean isFirstTimePlaying() {
		return playedLevels.size() == 0;
	}
	
	/**
	 * Creates the map when deserialized data left it null. A friend is eligible when never
	 * recorded or when more than six hours have passed since the last life.
	 */
	public boolean canSendLife(String facebookId) {
		if (facebookUsers == null)
			facebookUsers = new HashMap<String, UserPreferences.FacebookUser>();
		
		FacebookUser f = facebookUsers.get(facebookId);
		return f == null || (System.currentTimeMillis() - f.lastLifeSent > LIFE_SEND_ELAPSE); 
	}
	
	/**
	 * Each call overwrites the friend's timestamp with the current time.
	 */
	public void registerSentLife(String facebookId) {
		if (facebookId != null) {
			FacebookUser f = facebookUsers.get(facebookId);
			if (f == null) {
				f = new FacebookUser();
				f.userId = facebookId;
				facebookUsers.put(facebookId, f);
			}
			f.lastLifeSent = System.currentTimeMillis();
		}
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	public boolean isSuggestionEnabled() {
		return !disableSuggestion;
	}

	public void switchSoundEnabled() {
		this.soundEnabled = !this.soundEnabled;		
	}

	public void switchSuggestion() {
		this.disableSuggestion = !this.disableSuggestion;		
	}

	/**
	 * Music is paused before the flag is cleared and resumed only after it is set.
	 */
	public void switchMusicEnabled() {
		if (musicEnabled) {
			GameSoundFactory.pauseCurrentMusic();
			musicEnabled = false;
		} else {
			musicEnabled = true;
			GameSoundFactory.resumeCurrentMusic();
		}
	}

	/**
	 * Resets progress and multiplies difficulty by 1.1 (1, then 1.1, then 1.21). Items, boosters,
	 * unlocked boosters and nextLevelUnlockTime are kept, and nothing is stored here.
	 */
	public void restartGameAndIncreaseDifficulty() {
		currentLevel = 0;
		maxLevel = 0;
		difficulty *= 1.1f;
		playedLevels = new HashMap<Integer, PlayedLevel>();		
	}
}
