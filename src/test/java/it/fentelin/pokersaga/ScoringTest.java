package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.fentelin.pokersaga.model.CardBean;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.Score;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.sprites.Card;
import it.fentelin.pokersaga.sprites.Table;
import it.fentelin.pokersaga.util.ScoreCalculator;
import it.fentelin.pokersaga1.R;

import java.util.Collection;

import org.junit.Test;

/** Hands found and scored on the board: overlapping hands, and straights with a joker. */
public class ScoringTest extends GameTestCase {

	/** First play: the title screen's Play opens level 1. */
	private Table playLevel1() {
		start();
		tap(button(R.string.play));
		advance(4);
		return GameScene.table;
	}

	private Card deal(Table t, int x, int y, int rank, int cover) {
		Card c = t.cardMatrix[x][y];
		c.init(x, y, new CardBean(rank, x % 4, cover, 0, false), t);
		c.updatePosition();
		return c;
	}

	/** Four kings in a row make TRIS, TRIS and PAIR sharing cards; each neighbour counts once. */
	@Test
	public void sharedCardsOfOverlappingHandsCountOnce() {
		Table t = playLevel1();
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				deal(t, x, y, 2 + (x + 2 * y) % 8, 0); // no line anywhere
			}
		}
		deal(t, 0, 3, 13, 0);
		deal(t, 1, 3, 13, 0);
		deal(t, 3, 3, 13, 0);
		Card king = deal(t, 2, 4, 13, 0);
		Card above = t.cardMatrix[1][4];
		Card below = deal(t, 1, 2, 5, 3);
		tap(king);
		tap(t.cardMatrix[2][3]);
		advance(0.6f);
		assertEquals(1, above.card.bonus);
		assertEquals(2, below.card.coverLayers);
	}

	/** A joker fills one gap of a straight, but 2,3,4,7 and a joker span six ranks. */
	@Test
	public void straightWithJokerSpansFiveRanks() {
		playLevel1();
		LevelDefinition level7 = LevelDefinition.loadFromFile(6);
		assertTrue(level7.isStraightAllowed());
		assertEquals(0, window(level7, 2, 3, 4, 7, -1).size());
		Collection<Score> found = window(level7, 3, 4, -1, 6, 7);
		assertEquals(1, found.size());
		assertEquals(Score.ScoreType.STRAIGHT, found.iterator().next().scoreType);
	}

	/** A one-row board window of five cards, -1 a joker, scanned as Table scans the board. */
	private Collection<Score> window(LevelDefinition level, int... ranks) {
		Card[][] w = new Card[5][1];
		for (int i = 0; i < 5; i++) {
			w[i][0] = Table.cardPool.obtainPoolItem();
			w[i][0].init(i, 0, ranks[i] < 0 ? CardBean.createJokerCard() : new CardBean(ranks[i], i % 4, 0, 0, false), null);
		}
		return new ScoreCalculator().findMatches(w, level);
	}

}
