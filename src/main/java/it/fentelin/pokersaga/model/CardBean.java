/*
 * Models one playing card with its rank and suit and the effects the game puts on it: cover and
 * freeze layers and the bluff, hidden and joker flags. Cards are built from numbers or from a
 * short text code, print back as rank plus suit symbol, and compare by suit or rank with a joker
 * matching anything. Ranks run 1 to 13 with the ace stored as 1; score and high-ace lookups turn
 * it into 14.
 */
package it.fentelin.pokersaga.model;

public class CardBean {
	/**
	 * Each suit symbol is paired with the 0 to 3 index kept in the suit field.
	 */
	public static final String HEARTS = "\u2665";
	public static final int HEARTS_INT = 0;
	public static final String DIAMONDS = "\u2666";
	public static final int DIAMONDS_INT = 1;
	public static final String CLUBS = "\u2663";
	public static final int CLUBS_INT = 2;
	public static final String SPADES = "\u2660";
	public static final int SPADES_INT = 3;

	public int rank;
	public int suit;
	public int bonus = 0;
	public int coverLayers = 0;
	public int freezeLayers = 0;
	public boolean bluff = false;
	public boolean hidden = false;
	public boolean joker = false;

	public CardBean(int rank, int suit, int coverLayers, int freezeLayers, boolean bluff) {
		this.rank = rank;
		this.suit = suit;
		this.coverLayers = coverLayers;
		this.freezeLayers = freezeLayers;
		this.bluff = bluff;
	}
	
	public CardBean(int rank, int suit, int coverLayers, int freezeLayers, boolean bluff, boolean hidden) {
		this.rank = rank;
		this.suit = suit;
		this.coverLayers = coverLayers;
		this.freezeLayers = freezeLayers;
		this.bluff = bluff;
		this.hidden = hidden;
	}

	// card code: rank, suit, optional cover layers, optional freeze layers
	public CardBean(String card) {
		// Every part is one character wide, so layer counts range 0 to 9; for example "Q♠21" gives
		// rank 12, suit 3, two cover layers and one freeze layer.
		this.rank = getRankAsInt(card.substring(0, 1));
		this.suit = getSuitAsInt(card.substring(1, 2));
		if (card.length() > 2) {
			this.coverLayers = Integer.parseInt(card.substring(2, 3));
		}
		if (card.length() > 3) {
			this.freezeLayers = Integer.parseInt(card.substring(3, 4));
		}
	}

	public CharSequence getRankAsString() {
		String result;
		switch (this.rank) {
		case 1:
			result = "A";
			break;
		case 11:
			result = "J";
			break;
		case 12:
			result = "Q";
			break;
		case 13:
			result = "K";
			break;
		default:
			// Number cards print their value; the joker's rank of -1 prints as "-1".
			result = "" + this.rank;
			break;
		}

		return result;
	}

	public String getSuitAsString() {
		String result;
		switch (this.suit) {
		case HEARTS_INT:
			result = HEARTS;
			break;
		case DIAMONDS_INT:
			result = DIAMONDS;
			break;
		case CLUBS_INT:
			result = CLUBS;
			break;
		case SPADES_INT:
			result = SPADES;
			break;

		// Covers any index outside 0 to 3, such as the joker's -1.
		default:
			result = "?";
			break;
		}

		return result;
	}

	/**
	 * Only A, K, Q and J are letters; anything else goes to Integer.parseInt, which throws
	 * NumberFormatException on non-digits.
	 */
	public static int getRankAsInt(String r) {
		return r.equals("A") ? 1 : r.equals("K") ? 13 : r.equals("Q") ? 12
				: r.equals("J") ? 11 : Integer.parseInt(r);
	}

	public static int getSuitAsInt(String s) {
		// Accepts either a suit symbol or its index written as digits.
		return s.equals(HEARTS) ? HEARTS_INT : s.equals(CLUBS) ? CLUBS_INT : s.equals(DIAMONDS) ? DIAMONDS_INT : s.equals(SPADES) ? SPADES_INT :
			 Integer.parseInt(s);
	}
	
	public boolean isRed() {
		return this.suit == HEARTS_INT || this.suit == DIAMONDS_INT;
	}

	public boolean isBlack() {
		return this.suit == SPADES_INT || this.suit == CLUBS_INT;
	}

	public int getRank(boolean aceAsHigh) {
		// An ace becomes 14 only when aceAsHigh is set, so it can sit above the king in a
		// straight.
		return this.rank == 1 && aceAsHigh ? 14 : rank;
	}
	
	@Override
	public String toString() {
		return getRankAsString().toString() + getSuitAsString();
	}

	public boolean isFreezed() {
		return freezeLayers > 0;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public boolean isCovered() {
		return coverLayers > 0;
	}

	/**
	 * Removes one freeze layer; isFreezed stays true until the count reaches zero.
	 */
	public void unFreeze() {
		freezeLayers--;
	}

	public void discover() {
		coverLayers--;
	}

	public int getScoreValue() {
		int result = this.rank;
		// The ace scores 14, one above the king's 13.
		if (result == 1) result += 13;
		return result;
	}

	public boolean sameSuit(CardBean other) {
		// A joker on either side matches any suit; sameRank treats jokers the same way.
		return this.suit == other.suit || isJoker() || other.isJoker();
	}

	public boolean sameRank(CardBean other) {
		return this.rank == other.rank || isJoker() || other.isJoker();
	}
	
	public boolean isJoker() {
		return this.joker;
	}
	
	public static CardBean createJokerCard() {
		// Rank and suit are -1, so toString gives "-1?".
		CardBean result = new CardBean(-1, -1, 0, 0, false);
		result.joker = true;
		return result;
	}

	public boolean isBluff() {
		return this.bluff;
	}
}
