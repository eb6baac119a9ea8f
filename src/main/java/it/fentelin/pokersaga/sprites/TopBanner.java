/*
 * Builds and refreshes the top strip of the game screen: a moves/time panel on the left, the score
 * at the right, a row of goal slots, three medals and a bonus pointer. All counters live in the
 * level definition taken from GameScene.table. The mutators here change that object first and then
 * rewrite the matching text, so the display follows it. A move's scores go through
 * updateGoalsAndScore, which feeds incrementScoreBy, which then lets each medal recheck its
 * progress. The static texture regions must be set before the constructor runs, because it reads
 * them for its own size and position.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.Score;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga.widgets.AnimatedText;
import it.fentelin.pokersaga1.R;

import java.util.Collection;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseQuadIn;

public class TopBanner extends Sprite {

	/**
	 * Frame behind the moves counter; configureMovesAndTime shows or hides it together with that
	 * counter.
	 */
	private Sprite movesFrame; 
	private Sprite timeFrame; 

	/**
	 * One medal for each index 0 to 2, filled by drawStarsSection; checkMedals passes each medal
	 * its own index.
	 */
	public Medaglia[] medaglie = new Medaglia[3];

	public static ITextureRegion pTextureRegion;
	public static ITextureRegion pTextureRegionFrame;

	public LevelDefinition levelDefinition;
	private Text moveTextTitle;
	public Text moveText;
	public Text timeText;
	private Text timeTextTitle;
	public AnimatedText scoreText;
	public BonusPointer bonusPointer;
	public TopSlots topSlots;
	/**
	 * Parent of both the moves widgets and the time widgets, so configureMovesAndTime can scale
	 * and move them as one block.
	 */
	private Entity movesOnlyGroup;

	/**
	 * Rest position of movesOnlyGroup, taken as fractions of the banner texture size;
	 * configureMovesAndTime offsets the group from this point.
	 */
	private float xPos;
	private float yPos;

	public TopBanner(VertexBufferObjectManager vertexBufferObjectManager,
			GameScene gameScene) {
		// Centred horizontally at x 240, with its centre half a texture height below y 800, so the
		// top edge sits at 800 in the engine's bottom-up coordinates.
		super(240, 800 - pTextureRegion.getHeight() / 2, pTextureRegion,
				vertexBufferObjectManager);
		this.levelDefinition = GameScene.table.levelDefinition;

		this.xPos = pTextureRegion.getWidth() * 0.09f;
		this.yPos = pTextureRegion.getHeight() * 0.55f;

		// The moves section must come first: it creates movesOnlyGroup and the texts that
		// configureMovesAndTime and update later use.
		drawMovesSection(this.levelDefinition, vertexBufferObjectManager);
		drawScoreSection(this.levelDefinition, vertexBufferObjectManager,
				gameScene);

		// slot
		drawTopSlots(this.levelDefinition, vertexBufferObjectManager, gameScene);

		// medaglie
		drawStarsSection(vertexBufferObjectManager);

		bonusPointer = new BonusPointer();
		attachChild(bonusPointer);
	}

	/**
	 * Re-reads the level definition and resets every widget to it; the goal slots are rebuilt from
	 * scratch because their count and goals come from the level.
	 */
	public void update(GameScene gameScene) {
		// aggiornamento variabili
		levelDefinition = GameScene.table.levelDefinition;
		// The moves text shows movesLeft, while the time text shows the level's full seconds.
		moveText.setText("" + levelDefinition.movesLeft);

		timeText.setText("" + levelDefinition.seconds);

		scoreText.setValue(levelDefinition.score, true, null);
		scoreText.scene = gameScene;

		// aggiornamento slot
		topSlots.detachSelf();
		drawTopSlots(levelDefinition, getVertexBufferObjectManager(), gameScene);

		// aggiornamento medaglie
		for (Medaglia m : medaglie) {
			m.off(true);
		}

		detachSelf();

		// Detaching and reattaching puts the pointer last among the children, so it is drawn above
		// the freshly added slots.
		bonusPointer.detachSelf();
		attachChild(bonusPointer);

		configureMovesAndTime(levelDefinition);
	}

	public void drawStarsSection(
			VertexBufferObjectManager vertexBufferObjectManager) {
		for (int i = 0; i < 3; i++) {

			Medaglia med = new Medaglia(i, true, vertexBufferObjectManager);
			med.setScale(0.35f);
			// Medals are right-aligned in a row. With a scaled width of 40, index 0 lands at x
			// 480-20-5-80 = 375 and index 2 at 455, leaving a 5 px gap from the right edge.
			med.setPosition(480 - med.getWidthScaled() / 2 - 5
					- med.getWidthScaled() * (2 - i), med.getHeightScaled()
					* 1.05f);
			medaglie[i] = med;
			attachChild(med);
		}
	}

	public void drawScoreSection(LevelDefinition levelDefinition,
			VertexBufferObjectManager vertexBufferObjectManager,
			GameScene gameScene) {

		Text scoreTextTitle = TextFactory.createYellowText(22,
				Utils.getString(R.string.score), -1,
				vertexBufferObjectManager);
		scoreTextTitle.setPosition(this.getWidth() * 0.905f,
				this.getHeight() * 0.87f);
		attachChild(scoreTextTitle);

		// The score value sits at 91% of the banner width and 60% of its height, below its title
		// at 87%.
		this.scoreText = new AnimatedText(this.getWidth() * 0.91f,
				this.getHeight() * 0.60f, TextFactory.fontRed,
				levelDefinition.score, 5, vertexBufferObjectManager, gameScene,
				0.03f, "", "");
		this.scoreText.setScale(0.5f);
		attachChild(this.scoreText);

	}

	public void drawMovesSection(LevelDefinition levelDefinition,
			VertexBufferObjectManager vertexBufferObjectManager) {

		// The group is as wide as one frame and as tall as the banner; its children are centred on
		// half its width.
		this.movesOnlyGroup = new Entity(xPos, yPos,
				pTextureRegionFrame.getWidth(), this.getHeight());
		this.attachChild(this.movesOnlyGroup);

		this.moveTextTitle = TextFactory.createYellowText(22,
				Utils.getString(R.string.moves), -1,
				vertexBufferObjectManager);
		this.moveTextTitle.setPosition(this.movesOnlyGroup.getWidth() / 2,
				this.getHeight() * 0.82f);
		this.movesOnlyGroup.attachChild(this.moveTextTitle);

		this.movesFrame = new Sprite(this.movesOnlyGroup.getWidth() / 2,
				this.getHeight() * 0.52f, pTextureRegionFrame,
				vertexBufferObjectManager);
		this.movesFrame.setAlpha(0.8f);
		this.movesOnlyGroup.attachChild(this.movesFrame);

		this.moveText = TextFactory.createRedText(42,
				"" + levelDefinition.movesLeft, 3, vertexBufferObjectManager);
		this.moveText.setPosition(this.movesOnlyGroup.getWidth() / 2,
				this.getHeight() * 0.52f);
		this.movesOnlyGroup.attachChild(moveText);

		
		// timed level
		
		this.timeTextTitle = TextFactory.createYellowText(22,
				Utils.getString(R.string.time), -1,
				vertexBufferObjectManager);
		this.timeTextTitle.setPosition(this.movesOnlyGroup.getWidth() / 2,
				this.getHeight() * 0.22f);
		this.movesOnlyGroup.attachChild(this.timeTextTitle);

		// The time frame sits at -8% of the banner height, below the moves frame at 52%.
		this.timeFrame = new Sprite(this.movesOnlyGroup.getWidth() / 2,
				this.getHeight() * -0.08f, pTextureRegionFrame,
				vertexBufferObjectManager);
		this.timeFrame.setAlpha(0.8f);
		this.movesOnlyGroup.attachChild(this.timeFrame);

		this.timeText = TextFactory.createRedText(40,
				"" + levelDefinition.seconds, 3, vertexBufferObjectManager);
		this.timeText.setPosition(this.movesOnlyGroup.getWidth() / 2,
				this.getHeight() * -0.08f);
		this.movesOnlyGroup.attachChild(this.timeText);

		this.configureMovesAndTime(levelDefinition);
	}

	
	/**
	 * Chooses one of three layouts: both counters squeezed into the panel, time only moved up into
	 * the moves spot, or moves only at the rest position.
	 */
	public void configureMovesAndTime(LevelDefinition levelDefinition) {
		if (levelDefinition.isTimeTrialWithMoves()) {
			this.movesOnlyGroup.setScale(0.85f, 0.7f);
			// This offsets the shrink. For a group 100 wide and 300 tall, x moves left by
			// 100*0.15/2 = 7.5 and y moves up by 300*0.3/2 = 45.
			this.movesOnlyGroup.setPosition(xPos - this.movesOnlyGroup.getWidth() * (1f-this.movesOnlyGroup.getScaleX()) / 2f,
					yPos + this.movesOnlyGroup.getHeight() * (1f-this.movesOnlyGroup.getScaleY()) / 2f);

			this.moveTextTitle.setVisible(true);
			this.movesFrame.setVisible(true);
			this.moveText.setVisible(true);
			
			this.timeTextTitle.setVisible(true);
			this.timeFrame.setVisible(true);
			this.timeText.setVisible(true);
		} else if (levelDefinition.isTimeTrial()) {
			this.movesOnlyGroup.setScale(1f, 1f);
			// Raising the group by height/1.7 (about 0.588 of the banner height) moves the time
			// frame from -0.08 to about 0.508 of the banner height, close to the moves frame's
			// 0.52.
			this.movesOnlyGroup.setPosition(xPos, yPos + this.movesOnlyGroup.getHeight() / 1.7f);

			this.moveTextTitle.setVisible(false);
			this.movesFrame.setVisible(false);
			this.moveText.setVisible(false);
			
			this.timeTextTitle.setVisible(true);
			this.timeFrame.setVisible(true);
			this.timeText.setVisible(true);
		} else {
			this.movesOnlyGroup.setScale(1f, 1f);
			this.movesOnlyGroup.setPosition(xPos, yPos);
			
			this.moveTextTitle.setVisible(true);
			this.movesFrame.setVisible(true);
			this.moveText.setVisible(true);
			
			this.timeTextTitle.setVisible(false);
			this.timeFrame.setVisible(false);
			this.timeText.setVisible(false);
		}

	}

	/**
	 * Each call makes a new TopSlots; callers detach the old one first.
	 */
	public void drawTopSlots(LevelDefinition levelDefinition,
			VertexBufferObjectManager vertexBufferObjectManager,
			GameScene gameScene) {
		topSlots = new TopSlots(gameScene, levelDefinition,
				vertexBufferObjectManager);

		topSlots.setPosition(getWidth() / 2.015f, getHeight() / 1.58f);
		// More than five slots are squeezed horizontally into five widths: eight slots get scaleX
		// 5/8 = 0.625.
		if (topSlots.topSlots.length > 5) {
			topSlots.setScaleX(5f / topSlots.topSlots.length);
		}
		attachChild(topSlots);
	}

	/**
	 * Adds to movesLeft; a negative value subtracts.
	 */
	public void addMoves(int moves) {
		levelDefinition.movesLeft += moves;
		moveText.setText("" + levelDefinition.movesLeft);
	}
	
	/**
	 * Changes secondsLeft, not the level's full seconds.
	 */
	public void addSeconds(int seconds) {
		levelDefinition.secondsLeft += seconds;
		timeText.setText("" + levelDefinition.secondsLeft);
	}

	public void decrementMoves() {
		levelDefinition.movesLeft--;
		moveText.setText("" + levelDefinition.movesLeft);
		// Counts each decremented move, separately from any moves added through addMoves.
		levelDefinition.totalMovesMade++;
	}
	
	public void decrementTime() {
		// Stops at zero, so secondsLeft never goes negative here.
		if (levelDefinition.secondsLeft>0){
			EaseQuadIn easeQuadIn = EaseQuadIn.getInstance();
			// The tick argument grows with elapsed time. With 60 seconds and 30 left it is 1-0.5 =
			// 0.5, which EaseQuadIn squares to 0.25; with 1 left it is about 0.97. The tick plays
			// before the decrement.
			GameSoundFactory.playClockTick(easeQuadIn.getValue(1f - (float)levelDefinition.secondsLeft/(float)levelDefinition.seconds));
			levelDefinition.secondsLeft--;
			timeText.setText("" + levelDefinition.secondsLeft);
		}
	}

	public void incrementScoreBy(int points) {

		levelDefinition.score += points;
		scoreText.setValue(levelDefinition.score);
		// Medals recheck after every call, including calls that add zero points.
		checkMedals();
	}

	private void checkMedals() {
		for (int i = 0; i < medaglie.length; i++) {
			Medaglia m = medaglie[i];
			m.updateProgress(i, levelDefinition);
		}

	}

	// return point gained
	public int updateGoalsAndScore(Collection<Score> scores) {
		int points = 0;
		if (scores != null) {
			for (Score score : scores) {
				if (!score.isBluff()) {
					// score
					points += score.getScoreAmount();

					// topslot
					for (TopSlot topSlot : topSlots.topSlots) {
						// Each slot whose goal type matches gains a step. updateScore returns 1,
						// or 2 when the goal is complete after the step, so a 10-point score that
						// completes its goal yields 12.
						if (topSlot.goal.scoreType == score.scoreType) {

							points += topSlot.updateScore();
						}
					}
				}
			}
		}
		incrementScoreBy(points);
		return points;
	}

	public boolean levelComplete() {
		return topSlots.levelComplete();
	}

	/**
	 * True when the counter for the level's mode has run out; a level that uses both counters ends
	 * when either one drops below 1.
	 */
	public boolean endLevel() {
		if (this.levelDefinition.isTimeTrialWithMoves()) {
			return this.levelDefinition.movesLeft < 1|| this.levelDefinition.secondsLeft < 1;
		} else if (this.levelDefinition.isTimeTrial()){
			return this.levelDefinition.secondsLeft < 1;
		} else {
			return this.levelDefinition.movesLeft < 1;
		}
			

	}

	/**
	 * Returns null for bluffs, or when no slot has the score's type.
	 */
	public TopSlot getTopSlotByScore(Score score) {
		return topSlots.getTopSlotByScore(score);
	}

	public TopSlot getTopSlotByScoreType(Score.ScoreType scoreType) {
		return topSlots.getTopSlotByScoreType(scoreType);
	}
}
