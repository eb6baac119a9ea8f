/*
 * Fixed catalog of game boosters, each pairing one offer used before a level starts with one used
 * during play. The three accessors take an inGame flag and pick the matching quantity, currency or
 * price, so callers read both offers through the same call shape. The shared comparator is created
 * on first request and the same instance is returned afterwards.
 */
package it.fentelin.pokersaga.model;

import it.fentelin.pokersaga.model.BuyItem.BuyType;

import java.util.Comparator;

/**
 * Booster catalog. Each entry holds a start-of-level offer and an in-game offer, each with a
 * quantity, a currency and a buy amount. The weight orders a level's boosters; getComparator
 * sorts by declaration order.
 */
public enum BoosterType {

	/**
	 * After the two flags come the start offer and then the in-game offer, each as quantity,
	 * currency and price: BONUS_JOKER gives 3 for 9 gold at start and 1 for 7 gold during play.
	 */
	BONUS_REMOVE_CARD(10, "booster_remove_card_name", "booster_remove_card_title", true, true, 3, BuyType.BUY_FISHES, 150, 3, BuyType.BUY_GOLD, 7),
	BONUS_BEST_MOVE(20, "booster_best_move_name", "booster_best_move_title", false, true, 3, BuyType.BUY_FISHES, 200, 3, BuyType.BUY_GOLD, 12),
	BONUS_JOKER(30, "booster_joker_name", "booster_joker_title", true, true, 3, BuyType.BUY_GOLD, 9, 1, BuyType.BUY_GOLD, 7),
	/**
	 * This is the only entry whose inGameUsage flag is false.
	 */
	BONUS_ADD_MOVES(40, "booster_add_moves_name", "booster_add_moves_title", false, false, 1, BuyType.BUY_GOLD, 7, 1, BuyType.BUY_GOLD, 12),
	BONUS_ADD_GOAL(50, "booster_add_goal_name", "booster_add_goal_title", true, true, 1, BuyType.BUY_GOLD, 15, 1, BuyType.BUY_GOLD, 25),
	BONUS_DISCOVER(60, "booster_discover_name", "booster_discover_title", false, true, 2, BuyType.BUY_GOLD, 12, 1, BuyType.BUY_GOLD, 12),
	BONUS_UNFREEZE(70, "booster_unfreeze_name", "booster_unfreeze_title", false, true, 2, BuyType.BUY_GOLD, 12, 1, BuyType.BUY_GOLD, 12),
	BONUS_REMOVE_BLUFF(80, "booster_remove_bluff_name", "booster_remove_bluff_title", false, true, 2, BuyType.BUY_GOLD, 12, 1, BuyType.BUY_GOLD, 12),
	BONUS_REVEAL_CARD(90, "booster_reveal_card_name", "booster_reveal_card_title", false, true, 2, BuyType.BUY_GOLD, 12, 1, BuyType.BUY_GOLD, 12),
	/**
	 * Sorts last by weight, and both of its offers give zero boosters for a price of zero.
	 */
	BONUS_LOCKED(99999, "booster_locked_name", "booster_locked_title", false, true, 0, BuyType.BUY_FISHES, 0, 0, BuyType.BUY_GOLD, 0)

	;
	public int weight;
	public String name;
	public String title;
	public boolean cardPointer;
	public boolean inGameUsage;
	public int startQty;
	public BuyType startBuyType;
	public int startBuyQty;
	public int inGameQty;
	public BuyType inGameBuyType;
	public int inGameBuyQty;
	
	private BoosterType(int weight, String name, String title, boolean cardPointer, boolean inGameUsage, int startQty, BuyType startBuyType, int startBuyQty, int inGameQty, BuyType inGameBuyType, int inGameBuyQty) {
		this.weight = weight;
		this.name = name;
		this.title = title;
		this.cardPointer = cardPointer;
		this.inGameUsage = inGameUsage;
		this.startQty = startQty;
		this.startBuyType = startBuyType;
		this.startBuyQty = startBuyQty;
		this.inGameQty = inGameQty;
		this.inGameBuyType = inGameBuyType;
		this.inGameBuyQty = inGameBuyQty;
	}
	
	/**
	 * getQty, getBuyQty and getBuyType all return the in-game field when the flag is true and the
	 * start field otherwise.
	 */
	public int getQty(boolean inGame) {
		return inGame ? inGameQty : startQty;
	}
	
	public int getBuyQty(boolean inGame) {
		return inGame ? inGameBuyQty : startBuyQty;
	}

	public BuyType getBuyType(boolean inGame) {
		return inGame ? inGameBuyType : startBuyType;
	}

	private static Comparator<BoosterType> comparator;
	public static Comparator getComparator() {
		
		if (comparator == null) {
			comparator = new Comparator<BoosterType>() {

				@Override
				public int compare(BoosterType lhs, BoosterType rhs) {
					// Ordinals are small and non-negative, so the subtraction cannot overflow;
					// because the weights rise in declaration order, this order also matches
					// ascending weight.
					return lhs.ordinal() - rhs.ordinal();
				}
			};
		}
		
		return comparator;
	}
}
