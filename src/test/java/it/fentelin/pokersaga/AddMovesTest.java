/*
 * Plays the first level from the title screen and spends the last move, then takes the add-moves
 * booster; it then spends the last move again and closes the offer, ending on the end-level menu.
 */
package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.menu.AddMovesMenu;
import it.fentelin.pokersaga.scenes.menu.EndLevelMenu;
import it.fentelin.pokersaga.sprites.BoosterButton;
import it.fentelin.pokersaga.sprites.CloseButton;
import it.fentelin.pokersaga.sprites.Table;
import it.fentelin.pokersaga1.R;

import org.junit.Test;

/** Out of moves with the goals unmet, the add-moves offer; use an ADD_MOVES booster, or cancel to the loss menu. */
public class AddMovesTest extends GameTestCase {

	@Test
	public void addMovesOrLose() {
		start();
		tap(button(R.string.play));
		advance(4);
		Table t = GameScene.table;
		int stock = activity.userPreferences.getBoosterAmount(BoosterType.BONUS_ADD_MOVES);

		spendLastMove(t);
		// With no moves left and the goals unmet, the AddMovesMenu must be on screen.
		assertEquals(0, t.levelDefinition.movesLeft);
		assertNotNull(find(AddMovesMenu.class));
		tap(find(BoosterButton.class));
		advance(1);
		assertNull(find(AddMovesMenu.class));
		// One booster adds five moves, lets the player move again and takes exactly one from the
		// stock.
		assertEquals(5, t.levelDefinition.movesLeft);
		assertTrue(t.canMove);
		assertEquals(stock - 1, activity.userPreferences.getBoosterAmount(BoosterType.BONUS_ADD_MOVES));

		spendLastMove(t);
		// This time Close declines the offer instead of the booster, so after 3 s the EndLevelMenu
		// shows.
		tap(find(CloseButton.class));
		advance(3);
		assertNotNull(find(EndLevelMenu.class));
	}
}
