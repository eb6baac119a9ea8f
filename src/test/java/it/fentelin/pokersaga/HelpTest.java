package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.HelpDefinition;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.menu.ScoreHelpMenu;
import it.fentelin.pokersaga.server.ServerApi;
import it.fentelin.pokersaga.sprites.Card;
import it.fentelin.pokersaga.sprites.HelpCallout;
import it.fentelin.pokersaga.sprites.Table;
import it.fentelin.pokersaga.sprites.TopSlot;
import it.fentelin.pokersaga1.R;

import java.util.Arrays;
import java.util.List;

import org.andengine.input.touch.TouchEvent;
import org.junit.Test;

/** The tutorial callouts of level 1, help paths as level files give them, and the hand help of a goal slot. */
public class HelpTest extends GameTestCase {

	/** First play: the title screen's Play opens level 1 (never won, difficulty 1). */
	private Table tutorial() {
		start();
		openLevel(0);
		advance(1.5f);
		return GameScene.table;
	}

	@Test
	public void firstCalloutNamesTheCardsAndTheMoveHidesIt() {
		Table t = tutorial();
		HelpCallout help = GameScene.helpCallout;
		assertTrue(help.isShow);
		assertEquals(activity.getString(R.string.help_swap, "K♠", "5♦"), help.infoText.getText().toString());
		// a one-cell drag from K♠ down onto 5♦
		Card k = t.cardMatrix[4][5];
		float[] a = k.convertLocalCoordinatesToSceneCoordinates(k.getWidth() / 2, k.getHeight() / 2);
		float[] b = t.cardMatrix[4][4].convertLocalCoordinatesToSceneCoordinates(k.getWidth() / 2, k.getHeight() / 2);
		touch(a[0], a[1], TouchEvent.ACTION_DOWN);
		touch(b[0], b[1], TouchEvent.ACTION_MOVE);
		touch(b[0], b[1], TouchEvent.ACTION_UP);
		advance(0.3f);
		assertFalse(help.isShow);
		assertEquals(24, t.levelDefinition.movesLeft);
		settle();
		assertTrue(help.isShow);
		assertEquals(activity.getString(R.string.help_goals), help.infoText.getText().toString());
	}

	@Test
	public void goalSlotOpensHandHelpWithExampleCards() {
		tutorial();
		tap(find(TopSlot.class));
		advance(0.5f);
		assertTrue(scene().getChildScene() instanceof ScoreHelpMenu);
		assertTrue(texts().containsAll(Arrays.asList(activity.getString(R.string.tris), activity.getString(R.string.tris_desc))));
		List<Card> all = findAll(Card.class);
		List<Card> example = all.subList(all.size() - 3, all.size());
		String hand = "";
		for (Card c : example) {
			hand += c.card;
		}
		assertEquals(String.join("", activity.getResources().getStringArray(R.array.tris_example)), hand);
		tap(button(R.string.ok));
		advance(0.5f);
		assertNull(scene().getChildScene());
		for (Card c : example) {
			assertNull(c.getParent());
		}
	}

	/** A help definition as a level file gives it, with these path steps. */
	private static HelpDefinition help(String pathSteps) {
		return ServerApi.getGson().fromJson("{text:'help_booster',pathSteps:" + pathSteps + "}", HelpDefinition.class);
	}

	private static float[] centre(Card c) {
		return c.convertLocalCoordinatesToSceneCoordinates(c.getWidth() / 2, c.getHeight() / 2);
	}

	@Test
	public void pathStepsOffTheBoardAndWithoutTaps() {
		start();
		UserPreferences prefs = activity.userPreferences;
		EndLevelTest.won(prefs, 1);
		prefs.unlockBoosters(LevelDefinition.loadFromFile(0));
		openLevel(1);
		Table t = settle();
		HelpCallout help = GameScene.helpCallout;
		// a booster step marks its move -1: the card pointer goes to the first step on the board
		help.hideAnimated();
		help.showAnimated(help("[{move:{x:-1,y:-1},boosterType:'BONUS_REMOVE_CARD'},{move:{x:2,y:3}}]"));
		advance(0.5f);
		tap(t.scene.bottomBanner.getBoosterButtonByType(BoosterType.BONUS_REMOVE_CARD));
		advance(0.5f);
		assertEquals(t.cardMatrix[2][3], Table.bonusPointer.currentCard);
		key(KeyEvent.KEYCODE_BACK);
		advance(0.5f);

		// the hand also moves on from a step it does not tap, so each loop starts where the first did
		help.hideAnimated();
		help.showAnimated(help("[{move:{x:1,y:1}},{move:{x:2,y:2},noTap:true},{move:{x:3,y:3}}]"));
		float[] first = centre(t.cardMatrix[1][1]), last = centre(t.cardMatrix[3][3]);
		for (int loop = 0; loop < 5; loop++) {
			advance(4);
			for (int i = 0; i < 2; i++) {
				float p = i == 0 ? help.tap.getX() : help.tap.getY();
				assertTrue(p >= Math.min(first[i], last[i]) - 1 && p <= Math.max(first[i], last[i]) + 1);
			}
		}
	}
}
