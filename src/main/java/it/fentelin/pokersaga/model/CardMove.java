/*
 * Keeps the two cells as mutable public ints, so setMove can reuse an instance; clone copies all
 * four, and toString prints them as "x1,y1 -> x2,y2".
 */
package it.fentelin.pokersaga.model;

/**
 * Swap of the board cells (x1, y1) and (x2, y2).
 */
public class CardMove {

	public int x1;
	public int y1;
	public int x2;
	public int y2;

	public CardMove() {
	}

	public CardMove(int x1, int y1, int x2, int y2) {
		setMove(x1, y1, x2, y2);
	}

	public void setMove(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	public CardMove clone() {
		return new CardMove(x1, y1, x2, y2);
	}

	@Override
	public String toString() {
		return "CardMove [" + x1 + "," + y1 + " -> " + x2 + "," + y2 + "]";
	}
}
