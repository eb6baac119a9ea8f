package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.MapScene;
import it.fentelin.pokersaga.scenes.menu.EndGameMenu;
import it.fentelin.pokersaga.sprites.TopBanner;
import it.fentelin.pokersaga.sprites.TopSlot;
import it.fentelin.pokersaga1.R;

import org.junit.Test;

/** The end of a level, quitting one, and the end of the game. */
public class EndLevelTest extends GameTestCase {

	/** Before Play: the levels below maxLevel were won, so Play opens the map. */
	static void won(UserPreferences up, int maxLevel) {
		up.maxLevel = maxLevel;
		for (int i = 0; i < maxLevel; i++) {
			up.playedLevels.put(i, up.new PlayedLevel());
		}
	}

	/** Once the board settles: each goal's hands counted as scoring counts them, then points up to score. */
	private LevelDefinition meetGoals(int score) {
		settle();
		TopBanner banner = GameScene.topBanner;
		for (TopSlot slot : banner.topSlots.topSlots) {
			while (!slot.goal.isGoalComplete()) {
				banner.incrementScoreBy(slot.updateScore());
			}
		}
		banner.incrementScoreBy(score - banner.levelDefinition.score);
		return banner.levelDefinition;
	}

	@Test
	public void wonLevelGivesStarsLifeFishesAndNextLevel() {
		UserPreferences up = start().userPreferences;
		won(up, 2);
		openLevel(2);
		assertEquals(4, up.getLives());
		LevelDefinition level = meetGoals(100);
		spendLastMove(GameScene.table);
		assertNotNull(button(R.string.go_on)); // drawn after the score and bonus counts
		int score = level.score;
		assertEquals(score >= level.goldScore ? 3 : 2, up.playedLevels.get(2).stars);
		assertEquals(5, up.getLives());
		assertEquals(200 + score / 2, up.getFishes());
		assertEquals(3, up.maxLevel);
		assertTrue(up.isUnlocked(BoosterType.BONUS_ADD_GOAL) && up.isUnlocked(BoosterType.BONUS_DISCOVER));
		assertTrue(activity.getSecureSharedPreferences().getString("userPreferences", "").contains("\"maxLevel\":3"));
	}

	@Test
	public void quitWithoutGoalsIsALoss() {
		UserPreferences up = start().userPreferences;
		won(up, 1);
		openLevel(0);
		advance(4);
		quit();
		assertNotNull(button(R.string.restart_level));
		assertNull(button(R.string.go_on));
		assertEquals(4, up.getLives());
		assertEquals(200, up.getFishes());
		assertEquals(1, up.maxLevel);
		assertFalse(up.isUnlocked(BoosterType.BONUS_REMOVE_CARD));
	}

	@Test
	public void lastLevelWonEndsTheGameAndRestartsHarder() {
		UserPreferences up = start().userPreferences;
		won(up, 5);
		openLevel(5);
		meetGoals(25);
		quit(); // with the goals met: a win
		tap(button(R.string.go_on));
		advance(1);
		assertNotNull(find(EndGameMenu.class));
		tap(button(R.string.ok));
		advance(1.5f);
		assertTrue(scene() instanceof MapScene);
		assertEquals(0, up.maxLevel);
		assertTrue(up.playedLevels.isEmpty());
		assertEquals(1.1f, up.difficulty, 1e-6);
		tap(button(R.string.play)); // the first level's menu opens on the map
		advance(4);
		assertEquals(22, GameScene.table.levelDefinition.moves); // 25 / 1.1
		assertFalse(GameScene.helpCallout.isShow);
	}
}
