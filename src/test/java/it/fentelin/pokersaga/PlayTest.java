package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import it.fentelin.pokersaga.model.Score;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.menu.AddMovesMenu;
import it.fentelin.pokersaga.scenes.menu.EndLevelMenu;
import it.fentelin.pokersaga.sprites.Card;
import it.fentelin.pokersaga.sprites.Table;
import it.fentelin.pokersaga.sprites.TopBanner;
import it.fentelin.pokersaga.sprites.TopSlot;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A move on level 3 (ice), the clock of level 4 (120 s), and taps after cards have left the board. */
// The deck's seed is the clock, which follows the looper only in an instrumented class: one deal in every run.
@Config(instrumentedPackages = "it.fentelin.pokersaga.model.SRandom")
public class PlayTest extends GameTestCase {

	/** Not a first play, levels below 5 open: level n through the map, until the board settles. */
	private Table play(int level) {
		start();
		activity.userPreferences.playedLevels.put(0, activity.userPreferences.new PlayedLevel());
		activity.userPreferences.maxLevel = 5;
		openLevel(level);
		return settle();
	}

	private static int number(TopBanner b, boolean time) {
		return Integer.parseInt((time ? b.timeText : b.moveText).getText().toString());
	}

	/** The first swap of two unfrozen neighbours that makes a hand: its two cards go into swap. */
	private static Score scoringSwap(Table t, Card[] swap) {
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				Card c = t.cardMatrix[x][y];
				for (int d = 0; d < 2 && !c.isFreezed(); d++) {
					int x2 = x + 1 - d, y2 = y + d;
					if (x2 < 8 && y2 < 8 && !t.cardMatrix[x2][y2].isFreezed()) {
						Card[][] m = Table.copyCardMatrix(t.cardMatrix);
						m[x][y] = m[x2][y2];
						m[x2][y2] = c;
						for (Score s : t.scoreCalculator.findMatches(m, t.levelDefinition)) {
							swap[0] = c;
							swap[1] = t.cardMatrix[x2][y2];
							return s;
						}
					}
				}
			}
		}
		return null;
	}

	@Test
	public void scoringSwapRaisesScoreGoalAndSpendsAMove() {
		Table t = play(2);
		TopBanner b = GameScene.topBanner;
		Card frozen = null;
		for (Card[] column : t.cardMatrix) {
			for (Card c : column) {
				frozen = c.isFreezed() ? c : frozen;
			}
		}
		assertNotNull(frozen);
		tap(frozen);
		assertFalse(frozen.selected);
		Card[] swap = new Card[2];
		Score hand = scoringSwap(t, swap);
		TopSlot goal = b.getTopSlotByScoreType(hand.scoreType);
		int actual = goal.goal.actual, moves = number(b, false);
		String score = b.scoreText.getText().toString();
		tap(swap[0]);
		tap(swap[1]);
		advance(0.5f);
		assertEquals(moves - 1, number(b, false));
		settle();
		advance(2);
		assertTrue(goal.goal.actual > actual);
		assertEquals(goal.goal.asText(), goal.text.getText().toString());
		assertTrue(Integer.parseInt(b.scoreText.getText().toString()) > Integer.parseInt(score));
		assertEquals(moves - 1, number(b, false));
	}

	/** A scored card that has left the board no longer takes a tap meant for the card now under it. */
	@Test
	public void removedCardsTakeNoTaps() {
		Table t = play(1);
		Card[] swap = new Card[2];
		Score hand = scoringSwap(t, swap);
		tap(swap[0]);
		tap(swap[1]);
		settle();
		advance(2);
		Card gone = null;
		for (Card c : hand.cards) {
			gone = c.getParent() == null ? c : gone;
		}
		float[] p = gone.convertLocalCoordinatesToSceneCoordinates(gone.getWidth() / 2, gone.getHeight() / 2);
		Card under = null;
		for (Card[] column : t.cardMatrix) {
			for (Card c : column) {
				under = c.contains(p[0], p[1]) ? c : under;
			}
		}
		tap(p[0], p[1]);
		assertTrue(under.selected);
	}

	@Test
	public void clockRunsWithEngineTimePausesUnderMenuAndEndsTheLevel() {
		play(3);
		TopBanner b = GameScene.topBanner;
		int left = number(b, true);
		advance(10);
		assertEquals(left - 10, number(b, true), 1);
		left = number(b, true);
		key(KeyEvent.KEYCODE_BACK);
		advance(5);
		assertTrue(GameScene.table.scene.isMenuOpened());
		assertEquals(left, number(b, true));
		key(KeyEvent.KEYCODE_BACK);
		advance(left + 4);
		assertEquals(0, number(b, true));
		assertTrue(find(AddMovesMenu.class) != null || find(EndLevelMenu.class) != null);
	}
}
