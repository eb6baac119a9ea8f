/*
 * Describes one scored hand: the cards forming it and its category, whose base points feed
 * getScoreAmount and whose lowercase name keys the localized strings. Creating a Score marks each
 * of its cards as scored.
 */
package it.fentelin.pokersaga.model;

import it.fentelin.pokersaga.sprites.Card;
import it.fentelin.pokersaga.util.Utils;

import java.util.Arrays;

public class Score {
	public static enum ScoreType {
		ROYAL_FLUSH(560),
		YATSEE(240),
		POKER(120),
		FULL(60),
		FLUSH(60),
		STRAIGHT(40),
		TRIS(30),
		PAIR(10)
		;
		
		private int score;

		private ScoreType(int score) {
			this.score = score;
		}

		/**
		 * Resource keys are the lowercase constant names, so ROYAL_FLUSH reads "royal_flush",
		 * "royal_flush_desc" and "royal_flush_example".
		 */
		public String getName() {
			return Utils.getStringByName(this.toString().toLowerCase());
		}

		public String getHelpDescription() {
			return Utils.getStringByName(this.toString().toLowerCase() + "_desc");
		}

		public String[] getExample() {
			return Utils.getStringArrayByName(this.toString().toLowerCase() + "_example");
		}
	}
	
	public Card[] cards;
	public ScoreType scoreType;
	public CardMove move;

	public Score(ScoreType scoreType, Card... cards) {
		this.cards = cards;
		this.scoreType = scoreType;

		for (Card c : cards) {
			c.scored = true;
		}
	}
	
	/**
	 * Adds the base points, card values and card bonuses, then divides by ten with truncation. A
	 * pair (10) whose cards add 25 gives 35/10 = 3.
	 */
	public int getScoreAmount() {
		int result = getScore();
		
		for (Card c : cards) {
			// add the value of the card and the bonus
			result += c.card.getScoreValue();
			result += c.card.bonus;
		}
		
		return result / 10;
	}
	
	@Override
	public String toString() {
		return "Score [cards=" + Arrays.toString(cards)
				+ ", scoreType=" + scoreType
				+ "]";
	}
	
	/**
	 * Adds 100 while the goal is still below its target, that is while actual is less than num.
	 */
	public int getRankForGoal(GoalScore goal) {
		int result = 0;
		
		if (goal.actual < goal.num) {
			result += 100;
		}
		
		return result + getScoreAmount();
	}
	
	/**
	 * One bluff card zeroes only the base points; getScoreAmount still adds card values and
	 * bonuses.
	 */
	public int getScore() {
		return isBluff() ? 0 : scoreType.score;
	}
	
	public boolean isBluff() {
		boolean bluff = false;
		
		for (Card c : cards) {
			if (c.isBluff()) {
				bluff = true;
				break;
			}
		}
		
		return bluff;
	}
}
