/*
 * One goal tile in the top row: it shows the goal's progress text, the goal's name rotated by 45
 * degrees, and a hidden badge that appears when the goal is completed. Tiles are laid out side by
 * side by index: slot 0 is centred at half a texture width and slot 1 at one and a half widths.
 * With a null scene the tile shows only goal.num, never refreshes the progress text and ignores
 * touches.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.GoalScore;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.util.GameSoundFactory;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;

/*
 * 
 * CLASSE DEI SINGOLI SLOT
 */

public class TopSlot extends TiledSprite {
	public static ITiledTextureRegion pTextureRegion;
	public static ITextureRegion pTextureRegionGoal;
	public GoalScore goal;
	public Text text;
	public int position;
	public GameScene scene;
	public Sprite goalSprite;

	public TopSlot(GameScene mainScene, int pos, GoalScore goal,
			GoalScore[] goalScores,
			VertexBufferObjectManager vertexBufferObjectManager) {
		super(pos * pTextureRegion.getWidth() + pTextureRegion.getWidth() / 2,
				pTextureRegion.getHeight() / 2, pTextureRegion,
				vertexBufferObjectManager);
		this.position = pos;
		this.goal = goal;
		this.scene = mainScene;
		this.text = TextFactory.createRedText(17, mainScene != null ? goal
				.asText() : "" + goal.num, 9, vertexBufferObjectManager);
		this.text.setPosition(getWidth() / 2, getHeight() / 5.1f);

		attachChild(this.text);
		if (mainScene != null) {
			setScoreText();
		}
		Text goalText = TextFactory.createYellowText(18, goal.scoreType.getName(),
				-1, vertexBufferObjectManager);
		// The wrap width is two-thirds of the tile width, divided by scaleX to suit the unscaled
		// text; the negative leading pulls wrapped lines closer together.
		goalText.setTextOptions(new TextOptions(AutoWrap.WORDS,
				pTextureRegion.getWidth() / goalText.getScaleX() / 1.5f,
				HorizontalAlign.CENTER, -22));
		goalText.setText(goal.scoreType.getName());
		goalText.setPosition(getWidth() / 2, getHeight() / 1.5f);
		goalText.setRotation(-45f);
		attachChild(goalText);

		this.goalSprite = new Sprite(pTextureRegionGoal.getWidth() / 2.5f,
				pTextureRegion.getHeight() - pTextureRegionGoal.getHeight()
						/ 2.5f, pTextureRegionGoal,
				vertexBufferObjectManager);
		this.goalSprite.setVisible(false);
		attachChild(this.goalSprite);
	}

	/**
	 * Advances goal.actual by one and returns 1 point, doubled to 2 when the goal is complete
	 * after the step.
	 */
	public int updateScore() {
		int resultScore = 1; // quanti punti fa la mossa di chi scrive
								// l'aggiornamento score
		goal.actual++;
		if (goal.isGoalComplete()) {
			// raddoppiare i punti fatti sul goal
			resultScore *= 2;
		}

		setScoreText();

		return resultScore;
	}

	private void setScoreText() {
		// The text and sprite changes are posted to the engine's update thread rather than made
		// directly by the caller.
		MainActivity.getSharedInstance().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				text.setText(goal.asText());
				// The visibility check makes the sound, the tile switch and the badge animation
				// happen once, the first time the goal is seen complete.
				if (goal.isGoalComplete() && !goalSprite.isVisible()) {
					// fare vedere goal
					GameSoundFactory.playGoalComplete();
					setCurrentTileIndex(1);
					goalSprite.setVisible(true);
					goalSprite.registerEntityModifier(EntityModifierFactory
							.getGoalModifier());
				}
			}
		});
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only touch-down passes the tile to the scene; every event returns true, so the tile
		// consumes it.
		if (pSceneTouchEvent.isActionDown()) {
			if (scene != null)
				scene.manageSelection(this);
		}
		return true;
	}
}
