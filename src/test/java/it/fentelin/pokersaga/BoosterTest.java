package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.BuyItem.BuyType;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.menu.BuyBoosterMenu;
import it.fentelin.pokersaga.scenes.menu.BuyFishesMenu;
import it.fentelin.pokersaga.scenes.menu.BuyGoldMenu;
import it.fentelin.pokersaga.sprites.BoosterButton;
import it.fentelin.pokersaga.sprites.Card;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.PlayerInfoBanner;
import it.fentelin.pokersaga.sprites.Table;
import it.fentelin.pokersaga1.R;

import org.junit.Test;

/** Boosters used and bought before and during level 3, after levels 1 and 2 unlocked them. */
public class BoosterTest extends GameTestCase {
	private UserPreferences prefs;

	/** Title screen with levels 1 and 2 played and their unlockBoosters unlocked. */
	private void startAtLevel3() {
		start();
		prefs = activity.userPreferences;
		prefs.maxLevel = 2;
		for (int i = 0; i < 2; i++) {
			prefs.playedLevels.put(i, prefs.new PlayedLevel());
			prefs.unlockBoosters(LevelDefinition.loadFromFile(i));
		}
	}

	private int stock(BoosterType type) {
		return prefs.getBoosterAmount(type);
	}

	/** The booster of that type in the bar on screen (the game's bottom bar or the pre-level menu). */
	private BoosterButton booster(BoosterType type) {
		BoosterButton found = null;
		for (BoosterButton b : findAll(BoosterButton.class)) {
			if (b.bonusType == type) {
				found = b;
			}
		}
		return found;
	}

	/** Taps the booster, then Yes or No on the confirm bar; a card booster first points at the card. */
	private void play(BoosterType type, Card target, int answer) {
		tap(booster(type));
		advance(0.5f);
		if (target != null) {
			tap(target);
		}
		tap(button(answer));
		advance(0.1f);
	}

	@Test
	public void useCardBoostersInGame() {
		startAtLevel3();
		openLevel(2);
		Table t = settle();
		int moves = t.levelDefinition.movesLeft;
		int jokers = stock(BoosterType.BONUS_JOKER);

		tap(booster(BoosterType.BONUS_JOKER));
		advance(0.5f);
		assertTrue(GameScene.bonusConfirmButtonBar.opened);
		assertFalse(t.canMove);
		tap(t.cardMatrix[0][0]);
		tap(button(R.string.no));
		advance(0.5f);
		assertFalse(GameScene.bonusConfirmButtonBar.opened);
		assertTrue(t.canMove);
		assertFalse(t.cardMatrix[0][0].card.isJoker());
		assertEquals(jokers, stock(BoosterType.BONUS_JOKER));

		// Yes: the pointed card becomes a joker, one joker spent, no move
		play(BoosterType.BONUS_JOKER, t.cardMatrix[0][0], R.string.yes);
		assertTrue(t.cardMatrix[0][0].card.isJoker());
		assertEquals(jokers - 1, stock(BoosterType.BONUS_JOKER));
		assertEquals(moves, t.levelDefinition.movesLeft);

		// back closes the bar; then REMOVE_CARD replaces the card under the pointer
		settle();
		int removes = stock(BoosterType.BONUS_REMOVE_CARD);
		tap(booster(BoosterType.BONUS_REMOVE_CARD));
		advance(0.5f);
		key(KeyEvent.KEYCODE_BACK);
		advance(0.5f);
		assertTrue(t.canMove);
		Card old = t.cardMatrix[2][2];
		play(BoosterType.BONUS_REMOVE_CARD, old, R.string.yes);
		assertNotSame(old, t.cardMatrix[2][2]);
		assertEquals(removes - 1, stock(BoosterType.BONUS_REMOVE_CARD));
		assertEquals(moves, t.levelDefinition.movesLeft);
	}

	@Test
	public void buyBoostersAtStartAndInGame() {
		startAtLevel3();
		openMap();
		tapLevel(2);
		// pre-level menu: 3 REMOVE_CARD for 150 of the 200 fishes
		int removes = stock(BoosterType.BONUS_REMOVE_CARD);
		tap(booster(BoosterType.BONUS_REMOVE_CARD));
		advance(1);
		assertNotNull(find(BuyBoosterMenu.class));
		tap(find(ConfirmButton.class));
		advance(3);
		assertEquals(removes + 3, stock(BoosterType.BONUS_REMOVE_CARD));
		assertEquals(50, prefs.getFishes());
		assertEquals("50", find(PlayerInfoBanner.class).chipsText.getText().toString());
		// 50 fishes are not enough: the fish shop opens
		tap(booster(BoosterType.BONUS_REMOVE_CARD));
		advance(1);
		tap(find(ConfirmButton.class));
		advance(1);
		assertNotNull(find(BuyFishesMenu.class));
		key(KeyEvent.KEYCODE_BACK);
		advance(1);
		key(KeyEvent.KEYCODE_BACK);
		advance(1);

		// game bar: an empty JOKER costs 7 of the 30 gold for 1, then its confirm bar opens
		tap(button(R.string.play));
		advance(4);
		prefs.boosterAmount[BoosterType.BONUS_JOKER.ordinal()].setAmount(0);
		tap(booster(BoosterType.BONUS_JOKER));
		advance(1);
		tap(find(ConfirmButton.class));
		advance(1);
		assertEquals(1, stock(BoosterType.BONUS_JOKER));
		assertEquals(23, prefs.getGolds());
		assertTrue(GameScene.bonusConfirmButtonBar.opened);
		tap(button(R.string.no));
		advance(0.5f);
		// no gold: the gold shop opens
		prefs.boosterAmount[BoosterType.BONUS_JOKER.ordinal()].setAmount(0);
		prefs.lives[BuyType.BUY_GOLD.ordinal()].setAmount(0);
		tap(booster(BoosterType.BONUS_JOKER));
		advance(1);
		tap(find(ConfirmButton.class));
		advance(1);
		assertNotNull(find(BuyGoldMenu.class));
	}
}
