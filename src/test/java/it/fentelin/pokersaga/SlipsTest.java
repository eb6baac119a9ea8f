package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.CardBean;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.Score;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.sprites.BoosterButton;
import it.fentelin.pokersaga.sprites.Card;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.Table;
import it.fentelin.pokersaga.util.ScoreCalculator;
import it.fentelin.pokersaga1.R;

import java.util.Collection;
import java.util.List;

import org.junit.Test;

/** The four slips of JOBS §3, each seen through the game's own code. */
public class SlipsTest extends GameTestCase {

	/** First play: Play on the title screen opens level 1; waits until the board settles. */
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

	/** Slip 1: four kings in a row make TRIS, TRIS and PAIR sharing cards; each neighbour counts once. */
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

	/** Slip 2: a joker fills one gap of a straight, but 2,3,4,7 and a joker span six ranks. */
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

	/** Slip 3: the pre-level menu shows level 2's boosters by weight, whatever the file's order. */
	@Test
	public void preLevelMenuListsBoostersByWeight() {
		MainActivity.DEVELOPER_MODE = true;
		start();
		activity.userPreferences.playedLevels.put(0, activity.userPreferences.new PlayedLevel());
		tap(button(R.string.play));
		advance(2);
		tapLevel(1);
		advance(0.5f);
		List<BoosterButton> shown = findAll(BoosterButton.class);
		assertEquals(BoosterType.BONUS_REMOVE_CARD, shown.get(0).bonusType);
		assertEquals(BoosterType.BONUS_BEST_MOVE, shown.get(1).bonusType);
	}

	/** Slip 4: Options → Developer → "Clear current level" over a running level forgets it. */
	@Test
	public void developerMenuClearsCurrentLevel() {
		MainActivity.DEVELOPER_MODE = true;
		playLevel1();
		activity.userPreferences.playedLevels.put(0, activity.userPreferences.new PlayedLevel());
		key(KeyEvent.KEYCODE_MENU);
		advance(1);
		tap(labelled("Developer menu"));
		advance(1);
		tap(labelled("Clear current level"));
		assertFalse(activity.userPreferences.playedLevels.containsKey(0));
	}

	private ConfirmButton labelled(String title) {
		for (ConfirmButton b : findAll(ConfirmButton.class)) {
			if (title.equals(b.title.getText().toString())) {
				return b;
			}
		}
		return null;
	}
}
