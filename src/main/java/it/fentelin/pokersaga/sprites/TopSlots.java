/*
 * Builds one TopSlot for each goal of the level, laid out in a row whose width is the goal count
 * times one slot width, and answers lookups over that set. The tiles are registered for touch in
 * the scene only when a scene is given.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.Score;
import it.fentelin.pokersaga.scenes.GameScene;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TopSlots extends Entity {
	public TopSlot[] topSlots;

	public TopSlots(GameScene mainScene, LevelDefinition levelDefinition,
			VertexBufferObjectManager vertexBufferObjectManager) {
		super(0, 0, levelDefinition.goalScores.length * TopSlot.pTextureRegion.getWidth(),
				TopSlot.pTextureRegion.getHeight());
		topSlots = new TopSlot[levelDefinition.goalScores.length];
		for (int i = 0; i < levelDefinition.goalScores.length; i++) {
			TopSlot topSlot = new TopSlot(mainScene, i,
					levelDefinition.goalScores[i], levelDefinition.goalScores,
					vertexBufferObjectManager);
			topSlots[i] = topSlot;
			this.attachChild(topSlot);
			if (mainScene != null)
				mainScene.registerTouchArea(topSlot);
		}
	}

	public boolean levelComplete() {
		boolean allComplete = true;
		for (TopSlot topSlot : topSlots) {
			// The result is true only when every goal is complete; with no goals it stays true.
			allComplete &= topSlot.goal.isGoalComplete();
		}
		return allComplete;
	}
	public TopSlot getTopSlotByScore(Score score) {
		if (score.isBluff())
			return null;
		return getTopSlotByScoreType(score.scoreType);
	}
	/**
	 * The first slot with that type wins; returns null if none matches.
	 */
	public TopSlot getTopSlotByScoreType(Score.ScoreType scoreType) {
		for (TopSlot topSlot : topSlots) {
			if (topSlot.goal.scoreType == scoreType) {
				return topSlot;
			}
		}
		return null;
	}

}
