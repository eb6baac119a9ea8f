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

/** J6 a move on level 3 (ice), J7 the clock of level 4 (120 s). */
public class PlayTest extends GameTestCase {

	/** Not a first play, levels below 5 open: level n through the map, until the board settles. */
	private Table play(int level) {
		start();
		activity.userPreferences.playedLevels.put(0, activity.userPreferences.new PlayedLevel());
		activity.userPreferences.maxLevel = 5;
		openLevel(level);
		for (int i = 0; i < 40 && !GameScene.table.canMove; i++) {
			advance(0.5f);
		}
		return GameScene.table;
	}

	private static int number(TopBanner b, boolean time) {
		return Integer.parseInt((time ? b.timeText : b.moveText).getText().toString());
	}

	@Test
	public void scoringSwapRaisesScoreGoalAndSpendsAMove() {
		Table t = play(2);
		TopBanner b = GameScene.topBanner;
		Card frozen = null, from = null, to = null;
		Score hand = null;
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				Card c = t.cardMatrix[x][y];
				if (c.isFreezed()) {
					frozen = c;
				}
				for (int d = 0; d < 2 && hand == null && !c.isFreezed(); d++) {
					int x2 = x + 1 - d, y2 = y + d;
					if (x2 < 8 && y2 < 8 && !t.cardMatrix[x2][y2].isFreezed()) {
						Card[][] m = Table.deepCopyIntMatrix(t.cardMatrix);
						m[x][y] = m[x2][y2];
						m[x2][y2] = c;
						for (Score s : t.scoreCalculator.findMatches(m, t.levelDefinition)) {
							hand = s;
							from = c;
							to = t.cardMatrix[x2][y2];
						}
					}
				}
			}
		}
		assertNotNull(frozen);
		tap(frozen);
		assertFalse(frozen.selected);
		TopSlot goal = b.getTopSlotByScoreType(hand.scoreType);
		int actual = goal.goal.actual, moves = number(b, false);
		String score = b.scoreText.getText().toString();
		tap(from);
		tap(to);
		advance(0.5f);
		assertEquals(moves - 1, number(b, false));
		for (int i = 0; i < 20 && !t.canMove; i++) {
			advance(0.5f);
		}
		advance(2);
		assertTrue(goal.goal.actual > actual);
		assertEquals(goal.goal.asText(), goal.text.getText().toString());
		assertTrue(Integer.parseInt(b.scoreText.getText().toString()) > Integer.parseInt(score));
		assertEquals(moves - 1, number(b, false));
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
