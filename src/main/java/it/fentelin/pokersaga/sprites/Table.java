/*
 * Runs one level of a card-matching board game. It loads a level definition and builds a grid of
 * slots and cards indexed [x][y]. It handles touch swaps and then runs a scoring cascade: matched
 * cards are destroyed, the cards left slide down, new cards slide in, and after a 1.5 s timer the
 * cascade checks again until nothing matches. When the board settles it recomputes the swaps that
 * would score, which drive hints, the test-mode bot and the no-move alert. canMove locks input
 * during the cascade, and levelEnd and levelComplete switch to end-of-level behaviour. The pools,
 * edge lines, particle emitter and bonus pointer are static and shared between tables, so
 * initStaticResources or destroy must run before init or update touch them.
 */
package it.fentelin.pokersaga.sprites;

import android.util.Log;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.analytics.MyGoogleAnalytics;
import it.fentelin.pokersaga.emitters.TableParticleEmitter;
import it.fentelin.pokersaga.exceptions.NoLevelException;
import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.CardBean;
import it.fentelin.pokersaga.model.CardMove;
import it.fentelin.pokersaga.model.HelpDefinition;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.LineModel;
import it.fentelin.pokersaga.model.Score;
import it.fentelin.pokersaga.pools.CardPool;
import it.fentelin.pokersaga.pools.LinePool;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.menu.AddMovesMenu;
import it.fentelin.pokersaga.scenes.menu.BaseMenuScene;
import it.fentelin.pokersaga.scenes.menu.EndGameMenu;
import it.fentelin.pokersaga.scenes.menu.EndLevelMenu;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.ScoreCalculator;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.menu.animator.AlphaMenuSceneAnimator;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class Table extends Entity {

	/**
	 * One calculator serves the live board as well as the cloned matrices built during move
	 * search.
	 */
	public ScoreCalculator scoreCalculator = new ScoreCalculator();

	/**
	 * Indexed [x][y]. A null entry is a cell with no card: either a slot the level leaves empty or
	 * a hole left by a destroyed card that has not yet been refilled.
	 */
	public Card[][] cardMatrix;
	public LevelDefinition levelDefinition;

	public Entity slots;
	public Entity cards;
	public Entity tableBg;
	public TimerHandler timerSuggestMove;
	public VertexBufferObjectManager vertexBuffer;
	/**
	 * False while a swap animation or scoring cascade runs; touches, bot moves, idle hints and the
	 * time-trial end check all wait for it.
	 */
	public boolean canMove;
	/**
	 * Set once per level by processLevelComplete. After that, every later score also adds a bonus
	 * to the neighbouring cards.
	 */
	public boolean levelComplete;

	private TimerHandler timeTimer;

	private TimerHandler timerCyclicScore;
	/**
	 * Points and score-group count collected over one whole cascade. Both are reset when the board
	 * settles, and they choose the overlay and the bonus decay.
	 */
	private int totalRoundScorePoints = 0;
	private int totalRoundScoreFound = 0;
	/**
	 * Reused for every candidate swap instead of allocating one per cell. Its contents hold only
	 * until the next findHorizontalMatches or findVerticalMatches call.
	 */
	private CardMove reuseMove = new CardMove();
	/**
	 * Once true, touches and the test bot make no more moves.
	 */
	private boolean levelEnd = false;
	int testMoveNumber = 0;
	/**
	 * Preview card parked at CARD_ORIGIN. It is created off-grid at x = cardMatrix.length, y = -1,
	 * and popNewCard hands it out and clears this field.
	 */
	private Card nextCard;
	public static BonusPointer bonusPointer;
	public GameScene scene;
	public static TableParticleEmitter particleEmitter;

	public static CardPool cardPool;
	public static LinePool linePool;

	/**
	 * Outline segments of the board, taken from linePool. They are recycled back to the pool by
	 * update.
	 */
	public static List<LineModel> edges;
	/**
	 * Each Score here is a swap that would score. It is recomputed only when a cascade settles,
	 * and it is read by suggestMove, the idle timer and the bot.
	 */
	private List<Score> availableMoves;

	/**
	 * The level has to be loaded first, because width and height come from its matrix: columns
	 * times the scaled slot width, rows times the scaled slot height. The grid itself is built
	 * only by init.
	 */
	public Table(int level, VertexBufferObjectManager pVertexBufferObjectManager, GameScene gameScene) {
		super();
		loadLevel(level);
		scene = gameScene;
		vertexBuffer = pVertexBufferObjectManager;
		setWidth(levelDefinition.tableMatrix.length * Slot.getTextureWidthScaled());
		setHeight(levelDefinition.tableMatrix[0].length * Slot.getTextureHeightScaled());
		setPosition(240f, 378.25058f);
	}

	/**
	 * Resets every static to a fresh state, the same as initStaticResources. The emitter and bonus
	 * pointer are then rebuilt by the next init.
	 */
	public static void destroy() {
		edges = new ArrayList<LineModel>();
		cardPool = new CardPool();
		linePool = new LinePool();
		particleEmitter = null;
		bonusPointer = null;
	}

	/**
	 * Prepares this table for another level. It leaves the scene, drops its children and handlers,
	 * reloads the level, clears the per-level flags and returns all edge lines to the pool. The
	 * grid is rebuilt only by a later init.
	 */
	public void update(int level, GameScene gameScene) {
		clearEntityModifiers();
		clearUpdateHandlers();
		detachChildren();
		detachSelf();
		loadLevel(level);
		levelEnd = false;
		levelComplete = false;
		totalRoundScorePoints = 0;
		totalRoundScoreFound = 0;
		scene = gameScene;
		nextCard = null;
		testMoveNumber = 0;
		// The lines go back to the pool before the list is cleared, so the next init's addEdgeLine
		// can reuse them.
		for (LineModel lm : edges) {
			linePool.recyclePoolItem(lm);
		}
		edges.clear();
	}

	/**
	 * Any failure from the loader is wrapped in NoLevelException, carrying the level number.
	 */
	public void loadLevel(int level) {
		try {
			levelDefinition = LevelDefinition.loadFromFile(level);
		} catch (Exception e) {
			throw new NoLevelException("Error loading level n. " + level, e);
		}
	}

	/**
	 * The emitter is static: the first table creates it, and later tables re-bind it to
	 * themselves.
	 */
	private void createEmitter() {
		if (particleEmitter == null) {
			particleEmitter = new TableParticleEmitter(this);
		} else {
			particleEmitter.update(this);
		}
	}

	/**
	 * Children are attached in this order: background, slots, cards, then the bonus pointer last,
	 * so the pointer draws on top of the cards.
	 */
	public void init() {
		createEmitter();
		// The matrix is indexed [x][y].
		cardMatrix = new Card[levelDefinition.tableMatrix.length][levelDefinition.tableMatrix[0].length];
		tableBg = new Entity();
		attachChild(tableBg);
		slots = new Entity();
		attachChild(slots);
		cards = new Entity();
		attachChild(cards);
		// The static pointer may still hang under a previous table, so it is detached before being
		// attached here.
		if (bonusPointer == null) {
			bonusPointer = new BonusPointer();
		} else {
			bonusPointer.detachSelf();
		}
		attachChild(bonusPointer);
		// Every slot sprite goes into one batch, which is submitted once after the loop and added
		// to the slots layer.
		SpriteBatch spriteBatch = new SpriteBatch(Slot.pTextureRegion.getTexture(), 64, vertexBuffer);
		for (int x = 0; x < levelDefinition.tableMatrix.length; x++) {
			for (int y = 0; y < levelDefinition.tableMatrix[x].length; y++) {
				// Cells the level marks as empty get no slot sprite, no card and no edge line.
				if (!levelDefinition.emptySlot(x, y)) {
					drawSlotAt(x, y, spriteBatch);
				}
			}
		}
		spriteBatch.submit();
		slots.attachChild(spriteBatch);
	}

	public void startGame() {
		// Startup moves saved in the preferences are granted once, together with 30 extra seconds,
		// and then zeroed so they are not granted again.
		if (MainActivity.getSharedInstance().userPreferences.movesToAddStartup > 0) {
			scene.topBanner.addMoves(MainActivity.getSharedInstance().userPreferences.movesToAddStartup);
			scene.topBanner.addSeconds(30);
			MainActivity.getSharedInstance().userPreferences.movesToAddStartup = 0;
		}
		if (levelDefinition.isTimeTrial()) {
			// Time trial: a repeating 1 s timer counts down only while no menu or help callout is
			// open. It ends the level only between cascades (canMove true).
			timeTimer = new TimerHandler(1, true, new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {
					if (!scene.isMenuOpened() && !GameScene.helpCallout.isShow) {
						scene.topBanner.decrementTime();
						if (canMove && scene.topBanner.endLevel()) {
							processEndLevel();
						}
					}
				}
			});
			MainActivity.getSharedInstance().getEngine().registerUpdateHandler(timeTimer);
		}
		GameSoundFactory.playSoundShuffle();
		// The preview card exists before the first cascade. After 0.6 s the idle timer is
		// registered before the first cascade runs, because a settling cascade calls
		// timerSuggestMove.reset().
		prepareNextCard();
		Utils.waitFor(0.6f, new Utils.WaitCompletionHandler() {
			@Override
			public void onCompletion() {
				GameSoundFactory.playBackgroundGameMusic(scene);
				registerSuggestThread();
				processCyclicScoreWithAnimation();
			}
		});
	}

	/**
	 * Headless bot run used in test mode. A time trial with no moves is converted to moves:
	 * seconds / (int)(8 - 6 * level / 200). Level 100 gives a divisor of 5, so 60 s becomes 12
	 * moves; level 0 gives a divisor of 8 and level 200 a divisor of 2.
	 */
	public void startTests() {
		if (!levelDefinition.skipTest) {
			if (levelDefinition.isTimeTrialWithoutMoves()) {
				levelDefinition.moves = levelDefinition.seconds / (int) (8f - 6f * (levelDefinition.levelNumber / 200f));
				levelDefinition.movesLeft = levelDefinition.moves;
				levelDefinition.seconds = 0;
				levelDefinition.secondsLeft = 0;
			}
			testMoveNumber = 1;
			Log.d("Tests", "Start testing level " + levelDefinition.levelNumber);
			processTestCyclicScore();
			// Capped at five times the level's moves, because in test mode a failed level keeps
			// receiving 5 more moves and might never end.
			while (!levelEnd && testMoveNumber < levelDefinition.moves * 5) {
				makeBotMove();
			}
			// Clears the board before telling the scene the test level is over.
			destroyAllCards();
		}
		scene.endTestLevel();
	}

	/**
	 * Move choice: first the level's botSuggestType over availableMoves, with every card animated.
	 * If that yields no move, it uses getBestMove, which looks one swap ahead and otherwise
	 * guesses randomly. The swap is applied at once, with no animation, and the next cascade runs
	 * synchronously.
	 */
	private void makeBotMove() {
		if (canMove && !levelEnd) {
			int moveIdx = suggestMove(levelDefinition.botSuggestType, true);
			CardMove move = null;
			if (moveIdx > -1) {
				Score score = availableMoves.get(moveIdx);
				if (score != null && score.move != null) {
					Log.d("TestBot", "TestBot: find available move " + score.move);
					move = score.move;
				}
			}
			if (move == null) {
				move = getBestMove(cardMatrix);
			}
			Card otherCard = cardMatrix[move.x1][move.y1];
			otherCard.selected = true;
			Card card = cardMatrix[move.x2][move.y2];
			card.swapPositionWith(otherCard);
			scene.topBanner.decrementMoves();
			Log.d("Tests", "Make move n° " + testMoveNumber++);
			processTestCyclicScore();
		}
	}

	/**
	 * Picks a random horizontal pair of cells that both hold cards. x stops at length - 2, so x +
	 * 1 stays in bounds. It retries until it finds such a pair, so it expects at least one on the
	 * board.
	 */
	private CardMove findRandomMove() {
		int x, y;
		do {
			x = MathUtils.random(0, cardMatrix.length - 2);
			y = MathUtils.random(0, cardMatrix[x].length - 1);
		} while (cardMatrix[x][y] == null || cardMatrix[x + 1][y] == null);
		CardMove move = new CardMove(x, y, x + 1, y);
		Log.d("TestBot", "TestBot: No available and no best move, guess random move " + move);
		return move;
	}

	/**
	 * Retries until it lands on a card that is present and not selected, so it expects at least
	 * one.
	 */
	private Card findRandomCard() {
		int x, y;
		do {
			x = MathUtils.random(0, cardMatrix.length - 1);
			y = MathUtils.random(0, cardMatrix[x].length - 1);
		} while (cardMatrix[x][y] == null || cardMatrix[x][y].selected);
		return cardMatrix[x][y];
	}

	/**
	 * Synchronous twin of processCyclicScoreWithAnimation, with no delays. It recurses right away
	 * until findMatches returns nothing, then recomputes moves and runs the end and completion
	 * checks. Unlike the animated loop, it does not reveal hidden cards.
	 */
	private void processTestCyclicScore() {
		canMove = false;
		updateBluff();
		Collection<Score> scores = scoreCalculator.findMatches(cardMatrix, levelDefinition);
		processScores(scores);
		if (scores.size() > 0) {
			updateGoalsAndScore(scores);
			processTestCyclicScore();
		} else {
			availableMoves = getAvailableMove(cardMatrix);
			if (scene.topBanner.endLevel()) {
				processEndLevel();
			} else if (scene.topBanner.levelComplete() && !levelComplete) {
				processLevelComplete();
			}
			// Only the points are reset here; totalRoundScoreFound is left as it is.
			totalRoundScorePoints = 0;
			canMove = true;
		}
	}

	private void registerSuggestThread() {
		if (!MainActivity.TEST_MODE) {
			// Fires every timeMoveSuggestSecs while the player is idle. It shows a hint only if
			// moves exist, the level and the user both allow hints, and a roll in [0, 1] is at
			// most timeMoveSuggestChange (for example 0.5 hints on about half the ticks).
			// Otherwise it wiggles a random card.
			timerSuggestMove = new TimerHandler(levelDefinition.timeMoveSuggestSecs, new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {
					Debug.d("timerSuggestMove called");
					if (canMove && !scene.isMenuOpened()) {
						if (availableMoves.size() > 0 && levelDefinition.suggestType != LevelDefinition.SuggestType.NONE
								&& MainActivity.getSharedInstance().userPreferences.isSuggestionEnabled()
								&& MathUtils.random(0f, 1f) <= levelDefinition.timeMoveSuggestChange) {
							suggestMove(levelDefinition.suggestType, false);
						} else {
							animateRandomCard();
						}
					}
				}
			});
			timerSuggestMove.setAutoReset(true);
			MainActivity.getSharedInstance().getEngine().registerUpdateHandler(timerSuggestMove);
		}
	}

	protected void animateRandomCard() {
		Card card = findRandomCard();
		card.makeRandomAnimation();
	}

	/**
	 * Draws one slot, adds outline edges, then deals its card.
	 */
	private void drawSlotAt(int x, int y, SpriteBatch spriteBatch) {
		Slot slot = new Slot(x, y, levelDefinition.tableMatrix[x][y], vertexBuffer);
		spriteBatch.draw(slot);
		if (!levelDefinition.emptySlot(x, y)) {
			// An edge is drawn on each side that faces the board border or an empty slot. For
			// example, a slot at x = 0 always gets a left edge, and a slot whose y + 1 neighbour
			// is empty gets a top edge.
			if (x == 0 || levelDefinition.emptySlot(x - 1, y)) {
				addEdgeLine(slot.getLeft(), slot.getBottom(), slot.getLeft(), slot.getTop());
			}
			if (x == levelDefinition.tableMatrix.length - 1 || levelDefinition.emptySlot(x + 1, y)) {
				addEdgeLine(slot.getRight(), slot.getBottom(), slot.getRight(), slot.getTop());
			}
			if (y == 0 || levelDefinition.emptySlot(x, y - 1)) {
				addEdgeLine(slot.getLeft(), slot.getBottom(), slot.getRight(), slot.getBottom());
			}
			if (y == levelDefinition.tableMatrix[x].length - 1 || levelDefinition.emptySlot(x, y + 1)) {
				addEdgeLine(slot.getLeft(), slot.getTop(), slot.getRight(), slot.getTop());
			}
		}
		Card card = null;
		// When noMatchAtStartup is set and the level entry for this cell is "??", cards are
		// redrawn until the partly filled matrix has no match. Rejected cards go back to the pool.
		// Cells are filled in x-then-y order, so only cards already dealt are checked.
		do {
			if (card != null) {
				cardPool.recyclePoolItem(card);
			}
			CardBean cardBean = levelDefinition.getCardFor(x, y, true);
			card = createNewCard(x, y, cardBean);
			cardMatrix[x][y] = card;
		} while (levelDefinition.noMatchAtStartup && "??".equals(levelDefinition.cardMatrix[x][y])
				&& scoreCalculator.findMatches(cardMatrix, levelDefinition).size() > 0);
		// Only the card finally kept is positioned, attached and made touchable.
		card.updatePosition();
		cards.attachChild(card);
		scene.registerTouchArea(card);
	}

	private void addEdgeLine(float x, float y, float x2, float y2) {
		// The line comes from the static pool and stays in edges until update recycles it.
		LineModel line = linePool.obtainPoolItem(x, y, x2, y2);
		edges.add(line);
	}

	public void manageSelection(final Card card) {
		Log.d("Card", "Touch card " + card);
		// While the bonus pointer is shown, a touch only moves the pointer to choose the booster's
		// target.
		if (bonusPointer.isVisible()) {
			bonusPointer.updatePosition(card);
		} else if (canMove && !card.isFreezed() && !levelEnd) {
			// Tapping the selected card deselects it. Otherwise the tapped card is selected, and
			// if another card was already selected the two are either swapped or the old one is
			// deselected.
			if (card.selected) {
				card.toggleSelection();
			} else {
				final Card otherCard = getSelectedCard();
				card.toggleSelection();
				if (otherCard != null) {
					int dx = Math.abs(card.posX - otherCard.posX);
					int dy = Math.abs(card.posY - otherCard.posY);
					// Only orthogonal neighbours swap. (2,3) with (3,3) gives 1 + 0 = 1, so they
					// swap. (2,3) with (3,4) gives 2, so the old card is deselected and the new
					// one stays selected.
					if (dx + dy == 1) {
						// Input locks before the 0.18 s tween so no second swap can start. The
						// model swap, the spent move and the cascade happen only when the tween
						// ends.
						canMove = false;
						GameSoundFactory.playSoundMove();
						swapPosition(card, otherCard, new CompletionHandler() {
							@Override
							public void onComplete(final IModifier<IEntity> pModifier, final IEntity pItem) {
								card.swapPositionWith(otherCard);
								scene.topBanner.decrementMoves();
								processCyclicScoreWithAnimation();
							}
						});
					} else {
						otherCard.toggleSelection();
					}
				}
			}
		}
	}

	protected void showOverlayForScore() {
		// Needs at least two score groups in the cascade. Thresholds are checked from the highest
		// down, and each must be strictly exceeded. With wonderful 500, super 300 and great 150, a
		// total of 320 shows only the super overlay.
		if (!MainActivity.TEST_MODE && totalRoundScoreFound >= 2) {
			if (totalRoundScorePoints > levelDefinition.wonderfulScore) {
				scene.infoOverlay.showAnimated(scene, R.string.overlay_excellent, 1);
			} else if (totalRoundScorePoints > levelDefinition.superScore) {
				scene.infoOverlay.showAnimated(scene, R.string.overlay_super, 0.75f);
			} else if (totalRoundScorePoints > levelDefinition.greatScore) {
				scene.infoOverlay.showAnimated(scene, R.string.overlay_great, 0.5f);
			}
		}
	}

	protected void processScores(Collection<Score> scores) {
		Log.d("Tests", "Process scores " + scores);
		// Covered neighbours of scoring cards are revealed. Once the level is complete they also
		// gain a bonus, so a multi-score cascade after completion gives them two bonuses.
		if (scores != null && scores.size() > 0) {
			List<Card> cardsAdiacenti = collectCardsAdiacentiScores(scores);
			discoverCards(cardsAdiacenti);
			if (levelComplete) {
				addBonusToCards(cardsAdiacenti);
			}
			// The bluff sound takes precedence over the others. Sound 0 plays for a single score;
			// sound 1 plays for several scores, and only then do the neighbours also gain a bonus.
			if (thereIsBluff(scores)) {
				GameSoundFactory.playSoundBluff();
			} else if (scores.size() == 1) {
				GameSoundFactory.playSoundScore(0);
			} else {
				GameSoundFactory.playSoundScore(1);
				addBonusToCards(cardsAdiacenti);
			}
			// Scores are handled in sorted order, so those feeding a goal slot are destroyed
			// first.
			sortScores(scores);
			for (Score score : scores) {
				processScore(score);
			}
		}
		// These two calls run even when there are no scores, so any null cell still slides and
		// gets refilled.
		scrollDownCards();
		popNewCards();
	}

	private boolean thereIsBluff(Collection<Score> scores) {
		for (Score score : scores) {
			if (score.isBluff()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scores matching a top-banner goal slot come before those that do not. Two goal scores are
	 * ordered by descending rank for their own goal; two others by descending points. The
	 * collection must really be a List, or the cast throws.
	 */
	private void sortScores(Collection<Score> scores) {
		Collections.sort((List<Score>) scores, new Comparator<Score>() {
			@Override
			public int compare(Score lhs, Score rhs) {
				TopSlot topSlotLeft = scene.topBanner.getTopSlotByScore(lhs);
				TopSlot topSlotRight = scene.topBanner.getTopSlotByScore(rhs);
				if (topSlotLeft == null && topSlotRight == null) {
					return rhs.getScore() - lhs.getScore();
				} else if (topSlotLeft != null && topSlotRight == null) {
					return -1;
				} else if (topSlotLeft == null && topSlotRight != null) {
					return 1;
				} else {
					return rhs.getRankForGoal(topSlotRight.goal) - lhs.getRankForGoal(topSlotLeft.goal);
				}
			}
		});
	}

	/**
	 * A card next to two scored cards appears twice. addBonusToCards then raises its bonus twice,
	 * and discoverCards flips it twice: the cover drops only when a flip ends.
	 */
	private List<Card> collectCardsAdiacentiScores(Collection<Score> scores) {
		List<Card> result = new ArrayList<Card>();
		// Neighbours are gathered from the de-duplicated scoring cards, so a card inside two
		// scores counts its neighbours only once; a neighbour repeats only when distinct scoring
		// cards share it.
		List<Card> scoreCards = collectScoreCards(scores);
		for (Card card : scoreCards) {
			result.addAll(collectCardsAdiacenti(card, scoreCards));
		}
		return result;
	}

	/**
	 * Keeps each card once, in the order first seen.
	 */
	private List<Card> collectScoreCards(Collection<Score> scores) {
		List<Card> cards = new ArrayList<Card>();
		for (Score score : scores) {
			for (Card card : score.cards) {
				if (!cards.contains(card)) {
					cards.add(card);
				}
			}
		}
		return cards;
	}

	/**
	 * Returns up to four orthogonal neighbours, bounds-checked. It skips cells that are null,
	 * cards already destroyed, and cards in the given list.
	 */
	private List<Card> collectCardsAdiacenti(Card card, List<Card> cards) {
		List<Card> result = new ArrayList<Card>();
		if (card.posX > 0 && isNotDestroyed(cardMatrix[card.posX - 1][card.posY], cards)) {
			result.add(cardMatrix[card.posX - 1][card.posY]);
		}
		if (card.posX < cardMatrix.length - 1 && isNotDestroyed(cardMatrix[card.posX + 1][card.posY], cards)) {
			result.add(cardMatrix[card.posX + 1][card.posY]);
		}
		if (card.posY > 0 && isNotDestroyed(cardMatrix[card.posX][card.posY - 1], cards)) {
			result.add(cardMatrix[card.posX][card.posY - 1]);
		}
		if (card.posY < cardMatrix[card.posX].length - 1 && isNotDestroyed(cardMatrix[card.posX][card.posY + 1], cards)) {
			result.add(cardMatrix[card.posX][card.posY + 1]);
		}
		return result;
	}

	/**
	 * Walks the cards layer, not the matrix, so the preview card is discovered too. The instanceof
	 * check skips any other entity.
	 */
	private void discoverAllCards() {
		for (int i = 0; i < cards.getChildCount(); i++) {
			IEntity entity = cards.getChildByIndex(i);
			if (entity instanceof Card) {
				Card card = (Card) entity;
				if (card.isCovered()) {
					card.discoverAndUpdate();
				}
			}
		}
	}

	private void unfreezeAllCards() {
		for (int i = 0; i < cards.getChildCount(); i++) {
			IEntity entity = cards.getChildByIndex(i);
			if (entity instanceof Card) {
				Card card = (Card) entity;
				if (card.isFreezed()) {
					card.unFreezeAndUpdate();
				}
			}
		}
	}

	private void discoverCards(List<Card> cards) {
		for (Card card : cards) {
			if (card.isCovered()) {
				card.discoverAndUpdate();
			}
		}
	}

	/**
	 * Bluff cards never gain a bonus.
	 */
	private void addBonusToCards(List<Card> cards) {
		for (Card card : cards) {
			if (!card.isBluff()) {
				card.incrementBonusAndUpdate();
			}
		}
	}

	/**
	 * Every card on the board loses one bonus step. This is called after a cascade that scored no
	 * points.
	 */
	private void decrementAllBonusCard() {
		for (int x = 0; x < cardMatrix.length; x++) {
			for (int y = 0; y < cardMatrix[x].length; y++) {
				if (cardMatrix[x][y] != null) {
					cardMatrix[x][y].decrementBonusAndUpdate();
				}
			}
		}
	}

	private boolean isNotDestroyed(Card card, List<Card> cards) {
		return card != null && !card.destroyed && !cards.contains(card);
	}

	/**
	 * Frozen cards in a score are only unfrozen and stay on the board. The others leave the matrix
	 * at once, so scrollDownCards sees the holes. Their animations are staggered by count / 20 s:
	 * 0.05 s, 0.10 s, 0.15 s and so on. The high z-index together with sortChildren draws them
	 * above the other cards.
	 */
	private void processScore(Score score) {
		Log.d("Tests", "Process score " + score);
		int destroyed = 0;
		TopSlot topSlot = scene.topBanner.getTopSlotByScore(score);
		boolean bluff = score.isBluff();
		for (int i = 0; i < score.cards.length; i++) {
			Card c = score.cards[i];
			if (c.isFreezed()) {
				c.unFreezeAndUpdate();
			} else {
				destroyed++;
				cardMatrix[c.posX][c.posY] = null;
				c.setZIndex(2000);
				c.destroyAnimated(topSlot, destroyed / 20f, bluff);
			}
		}
		cards.sortChildren(true);
	}

	/**
	 * For each column it starts from y = 1, since y = 0 cannot fall. A non-frozen card falls
	 * through null cells toward y = 0, then steps back up past empty slots. For example, with y0
	 * an empty slot, y1 a hole and a card at y2: destY goes 2 → 1 → 0, then back to 1. Frozen
	 * cards do not move.
	 */
	private void scrollDownCards() {
		for (int x = 0; x < cardMatrix.length; x++) {
			for (int y = 1; y < cardMatrix[x].length; y++) {
				if (cardMatrix[x][y] != null && !cardMatrix[x][y].isFreezed()) {
					int destY = y;
					while (destY > 0 && cardMatrix[x][destY - 1] == null) {
						destY--;
					}
					while (levelDefinition.emptySlot(x, destY)) {
						destY++;
					}
					if (destY != y) {
						cardMatrix[x][y].slideTo(x, destY, 0f);
					}
				}
			}
		}
	}

	/**
	 * Runs at the start of every cascade, so whichever card is on a marked cell gains or loses
	 * bluff. A cell marked both ways ends cleared, because clear is applied second.
	 */
	private void updateBluff() {
		for (int x = 0; x < cardMatrix.length; x++) {
			for (int y = 0; y < cardMatrix[x].length; y++) {
				if (cardMatrix[x][y] != null && levelDefinition.isSetBluff(x, y)) {
					Card card = cardMatrix[x][y];
					card.setBluffAndUpdate();
				}
				if (cardMatrix[x][y] != null && levelDefinition.isClearBluff(x, y)) {
					Card card = cardMatrix[x][y];
					card.clearBluffAndUpdate();
				}
			}
		}
	}

	/**
	 * Fills every null non-empty cell in x-then-y order, each time with the preview card,
	 * staggered by index / 15 s (0, about 0.067, about 0.133 …). The deal sound plays once, about
	 * 1.02 s later, outside test mode.
	 */
	private void popNewCards() {
		int cardPopped = 0;
		for (int x = 0; x < cardMatrix.length; x++) {
			for (int y = 0; y < cardMatrix[x].length; y++) {
				if (cardMatrix[x][y] == null && !levelDefinition.emptySlot(x, y)) {
					popNewCard(x, y, cardPopped++);
				}
			}
		}
		if (!MainActivity.TEST_MODE && cardPopped > 0) {
			Utils.waitFor(1.0200001f, new Utils.WaitCompletionHandler() {
				@Override
				public void onCompletion() {
					GameSoundFactory.playCardDeal();
				}
			});
		}
	}

	/**
	 * Does nothing if a preview already exists, so repeated calls keep the same card.
	 */
	public void prepareNextCard() {
		if (nextCard == null) {
			CardBean cardBean = levelDefinition.getNextCard(false);
			nextCard = createNewCard(cardMatrix.length, -1, cardBean);
			nextCard.setVisible(true);
			nextCard.setPosition(Card.CARD_ORIGIN.x, Card.CARD_ORIGIN.y);
			cards.attachChild(nextCard);
		}
	}

	/**
	 * Makes sure a preview exists, makes it touchable, slides it to (x, y) after cardPopped / 15
	 * s, then clears nextCard so the next call creates a fresh one.
	 */
	public Card popNewCard(int x, int y, int cardPopped) {
		prepareNextCard();
		scene.registerTouchArea(nextCard);
		Card cardToReturn = nextCard;
		nextCard.slideTo(x, y, cardPopped / 15f);
		nextCard = null;
		return cardToReturn;
	}

	private Card createNewCard(int x, int y, CardBean cardBean) {
		// Pooled cards are re-bound to this table and cell by init.
		Card result = cardPool.obtainPoolItem();
		result.init(x, y, cardBean, this);
		return result;
	}

	/**
	 * Both 0.18 s linear tweens start together and last the same time, so the listener on the
	 * second one calls the handler once the swap has visually finished.
	 */
	private void swapPosition(final Card card1, final Card card2, final CompletionHandler handler) {
		MoveModifier modifier1 = new MoveModifier(0.18f, card1.getPosition().x, card1.getPosition().y, card2.getPosition().x, card2.getPosition().y, null, EaseLinear.getInstance());
		MoveModifier modifier2 = new MoveModifier(0.18f, card2.getPosition().x, card2.getPosition().y, card1.getPosition().x, card1.getPosition().y,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					}

					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
						handler.onComplete(pModifier, pItem);
					}
				}, EaseLinear.getInstance());
		card1.registerEntityModifier(modifier1);
		card2.registerEntityModifier(modifier2);
	}

	public Card getSelectedCard() {
		for (int i = 0; i < cards.getChildCount(); i++) {
			// Casts every child to Card with no instanceof check, so the cards layer must hold
			// only Card entities.
			Card card = (Card) cards.getChildByIndex(i);
			if (card.selected) {
				return card;
			}
		}
		return null;
	}

	/**
	 * Main animated cascade. Input is locked and help hidden, bluff cells are applied, matches are
	 * found and hidden cards revealed, then processScores destroys, slides and refills. If
	 * anything scored, a one-shot 1.5 s timer lets the animations finish, credits the goals and
	 * calls this again.
	 */
	private void processCyclicScoreWithAnimation() {
		canMove = false;
		GameScene.helpCallout.hideAnimated();
		updateBluff();
		final Collection<Score> scores = scoreCalculator.findMatchesAndRevealHiddenCards(cardMatrix, levelDefinition);
		processScores(scores);
		if (scores.size() > 0) {
			timerCyclicScore = new TimerHandler(1.5f, new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {
					// Goals are credited only after the delay, so the banner updates once the
					// destroyed cards have arrived.
					updateGoalsAndScore(scores);
					MainActivity.getSharedInstance().getEngine().unregisterUpdateHandler(timerCyclicScore);
					processCyclicScoreWithAnimation();
				}
			});
			timerCyclicScore.setAutoReset(false);
			MainActivity.getSharedInstance().getEngine().registerUpdateHandler(timerCyclicScore);
		} else {
			timerSuggestMove.reset();
			availableMoves = getAvailableMove(cardMatrix);
			disableSuggestMoveIfNoAvailableMoves();
			// When the level ends here, canMove stays false; only the add-moves booster path
			// unlocks it again.
			if (scene.topBanner.endLevel()) {
				processEndLevel();
			} else {
				if (scene.topBanner.levelComplete() && !levelComplete) {
					processLevelComplete();
				} else {
					showOverlayForScore();
				}
				// A turn with no points makes all bonuses decay. A turn that scored shrinks the
				// hint chance instead: 0.5 × 0.8 gives 0.4.
				if (totalRoundScorePoints == 0) {
					decrementAllBonusCard();
				} else {
					levelDefinition.timeMoveSuggestChange *= levelDefinition.timeMoveSuggestReduceChange;
				}
				prepareNextCard();
				totalRoundScorePoints = 0;
				totalRoundScoreFound = 0;
				canMove = true;
				showHelpDefinition();
			}
		}
	}

	private void showHelpDefinition() {
		// Every help entry whose moveNumber equals the moves made so far, and which has not been
		// played, is shown.
		if (MainActivity.getSharedInstance().userPreferences.canShowHelp(levelDefinition)) {
			for (int i = 0; i < levelDefinition.helpDefinitions.length; i++) {
				HelpDefinition helpDefinition = levelDefinition.helpDefinitions[i];
				if (helpDefinition.moveNumber == levelDefinition.totalMovesMade && !helpDefinition.played) {
					GameScene.helpCallout.showAnimated(helpDefinition);
				}
			}
		}
	}

	private void updateGoalsAndScore(final Collection<Score> scores) {
		// scores may be null (from playBonusAddGoal), in which case only the points returned by
		// the banner are added.
		totalRoundScorePoints += scene.topBanner.updateGoalsAndScore(scores);
		if (scores != null) {
			totalRoundScoreFound += scores.size();
		}
	}

	private void processEndLevel() {
		// In test mode a failed level receives 5 more moves so the bot can keep going, and a
		// passed one ends and clears the board. In play a failure first offers the add-moves menu;
		// cancelling it leads to the end-level menu.
		if (MainActivity.TEST_MODE) {
			if (levelDefinition.fail()) {
				Log.w("Tests", "Adding 5 moves.");
				scene.topBanner.addMoves(5);
			} else {
				Log.w("Tests", "End level.");
				levelEnd = true;
				destroyAllCards();
			}
		} else {
			if (levelDefinition.fail()) {
				AddMovesMenu addMovesMenu = new AddMovesMenu(scene, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null, MainActivity.getSharedInstance()
						.getVertexBufferObjectManager());
				addMovesMenu.openMenu(levelDefinition, new BaseMenuScene.MenuListener() {
					@Override
					public void onSelection(BaseMenuScene.MenuSelectionType selection) {
						playBonusAddMoves();
						scene.bottomBanner.updateBooster(BoosterType.BONUS_ADD_MOVES);
					}

					@Override
					public void onCancel() {
						showEndLevelMenu();
					}
				});
			} else {
				showEndLevelMenu();
			}
		}
	}

	/**
	 * Runs from the last column back to the first, staggering each card by 1/50 s (0, 0.02, 0.04
	 * …). The matrix entries are not cleared.
	 */
	private void destroyAllCards() {
		int ctr = 0;
		GameSoundFactory.playSoundShuffle();
		for (int x = levelDefinition.tableMatrix.length - 1; x >= 0; x--) {
			for (int y = 0; y < levelDefinition.tableMatrix[x].length; y++) {
				if (cardMatrix[x][y] != null) {
					cardMatrix[x][y].destroyAnimated(null, ctr / 50f, false);
					ctr++;
				}
			}
		}
	}

	/**
	 * Ends play, announces the result, stops the idle and countdown timers, and after 1.95 s opens
	 * the end menu. The level_complete text shows only when the goals are met but levelComplete is
	 * still unset.
	 */
	public void showEndLevelMenu() {
		Log.w("EndLevel", "End level.");
		levelEnd = true;
		if (scene.topBanner.levelComplete() && !levelComplete) {
			scene.infoBanner.showAnimated(scene, R.string.level_complete, 1f);
		} else {
			scene.infoBanner.showAnimated(scene, R.string.end_level, 1f);
		}
		destroyAllCards();
		Log.d("Handler", "Start unregistration of handlers");
		MainActivity.getSharedInstance().getEngine().unregisterUpdateHandler(timerSuggestMove);
		if (timeTimer != null) {
			MainActivity.getSharedInstance().getEngine().unregisterUpdateHandler(timeTimer);
		}
		Log.d("Handler", "Finish unregistration of handlers");
		Utils.waitFor(1.95f, new Utils.WaitCompletionHandler() {
			@Override
			public void onCompletion() {
				EndLevelMenu endLevelMenu = new EndLevelMenu(scene, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null, MainActivity.getSharedInstance()
						.getVertexBufferObjectManager());
				endLevelMenu.openMenu(levelDefinition, new BaseMenuScene.MenuListener() {
					@Override
					public void onSelection(BaseMenuScene.MenuSelectionType selection) {
						// RESTART returns to the map at the same level. PLAY goes to the next
						// level, or, when the preferences report the game is finished, opens the
						// end-game menu after 0.5 s. Cancel goes to the map with -1.
						if (selection == BaseMenuScene.MenuSelectionType.RESTART) {
							scene.goToMapScene(levelDefinition.levelNumber, false);
						} else if (selection == BaseMenuScene.MenuSelectionType.PLAY) {
							if (MainActivity.getSharedInstance().userPreferences.isEndGame()) {
								Utils.waitFor(0.5f, new Utils.WaitCompletionHandler() {
									@Override
									public void onCompletion() {
										showRaiseLevelMenu();
									}
								});
							} else {
								scene.goToMapScene(levelDefinition.levelNumber + 1, true);
							}
						}
					}

					@Override
					public void onCancel() {
						scene.goToMapScene(-1, false);
					}

					private void showRaiseLevelMenu() {
						EndGameMenu menu = new EndGameMenu(scene, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null, MainActivity.getSharedInstance()
								.getVertexBufferObjectManager());
						menu.openMenu(Utils.getString(R.string.congratulation), new BaseMenuScene.MenuListener() {
							@Override
							public void onSelection(BaseMenuScene.MenuSelectionType selection) {
								restartGame(scene);
							}

							@Override
							public void onCancel() {
								restartGame(scene);
							}

							// Either choice in the end-game menu raises the difficulty and
							// restarts from level 0.
							private void restartGame(GameScene scene) {
								MainActivity.getSharedInstance().userPreferences.restartGameAndIncreaseDifficulty();
								scene.goToMapScene(0, false);
							}
						});
					}
				});
			}
		});
	}

	private void processLevelComplete() {
		// Runs once per level. Hints become constant: chance 1, no decay, an 8 s period, and every
		// card of the hint animates. Any suggest type other than MOST_USEFUL becomes RANDOM, which
		// includes NONE. The analytics event is sent in test mode as well.
		if (!levelComplete) {
			levelComplete = true;
			levelDefinition.timeMoveSuggestChange = 1f;
			levelDefinition.timeMoveSuggestReduceChange = 1f;
			levelDefinition.timeMoveSuggestSecs = 8f;
			levelDefinition.cardMoveSuggestChange = 1f;
			if (levelDefinition.suggestType != LevelDefinition.SuggestType.MOST_USEFUL) {
				levelDefinition.suggestType = LevelDefinition.SuggestType.RANDOM;
			}
			if (!MainActivity.TEST_MODE) {
				timerSuggestMove.setTimerSeconds(levelDefinition.timeMoveSuggestSecs);
				GameSoundFactory.playLevelComplete();
				attachChild(particleEmitter.particleSystem);
				scene.infoBanner.showAnimated(scene, R.string.level_complete, 1.5f);
				GameSoundFactory.playBackgroundGameMusic(scene);
			}
			MyGoogleAnalytics.sendLevelCompleteEvent(levelDefinition);
		}
	}

	/**
	 * Returns the chosen index into availableMoves, or -1 when there are no moves or the type is
	 * NONE. BEST_POINTS and MOST_USEFUL consider only moves whose goal slot matches their score
	 * type and keep the first strict maximum. If none qualifies, idx stays 0. The chosen move's
	 * cards are animated, all of them when ignoreCardMoveChance is set, otherwise each one after a
	 * roll against cardMoveSuggestChange.
	 */
	private int suggestMove(LevelDefinition.SuggestType suggestType, boolean ignoreCardMoveChance) {
		int idx = -1;
		if (availableMoves.size() != 0 && suggestType != LevelDefinition.SuggestType.NONE) {
			idx = 0;
			int appoScore = 0;
			TopSlot topSlot;
			switch (suggestType) {
			case RANDOM:
				if (availableMoves.size() == 1) {
					idx = 0;
				} else {
					idx = MathUtils.random(availableMoves.size() - 1);
				}
				break;
			case BEST_POINTS:
				appoScore = 0;
				for (Score score : availableMoves) {
					topSlot = scene.topBanner.getTopSlotByScore(score);
					if (topSlot != null && topSlot.goal.scoreType == score.scoreType && score.getScoreAmount() > appoScore) {
						idx = availableMoves.indexOf(score);
						appoScore = score.getScoreAmount();
					}
				}
				break;
			case MOST_USEFUL:
				appoScore = 0;
				for (Score score : availableMoves) {
					topSlot = scene.topBanner.getTopSlotByScore(score);
					if (topSlot != null && topSlot.goal.scoreType == score.scoreType && score.getRankForGoal(topSlot.goal) > appoScore) {
						idx = availableMoves.indexOf(score);
						appoScore = score.getRankForGoal(topSlot.goal);
					}
				}
				break;
			default:
				break;
			}
			processFoundSuggest(availableMoves.get(idx), ignoreCardMoveChance);
		} else {
			Log.w("ProcessScore", "No MOVES to find or suggest type disabled. exit.");
		}
		return idx;
	}

	/**
	 * Tries each non-frozen card's swap with its x + 1 and y + 1 neighbour on a copy of the board
	 * and collects every resulting Score. Column height is taken from column 0, so the grid is
	 * assumed rectangular. The no-move alert is refreshed on every call, including calls on cloned
	 * matrices.
	 */
	private List<Score> getAvailableMove(Card[][] sourceMatrix) {
		List<Score> totalScores = new ArrayList<Score>();
		Collection<Score> scores;
		for (int x = 0; x < sourceMatrix.length; x++) {
			for (int y = 0; y < sourceMatrix[0].length; y++) {
				if (sourceMatrix[x][y] != null && !sourceMatrix[x][y].isFreezed()) {
					// MATCH ORIZZONTALE
					if (x < sourceMatrix.length - 1) {
						scores = findHorizontalMatches(x, y, sourceMatrix);
						if (scores != null && scores.size() > 0) {
							totalScores.addAll(scores);
						}
					}
					// MATCH VERTICALE
					if (y < sourceMatrix[x].length - 1) {
						scores = findVerticalMatches(x, y, sourceMatrix);
						if (scores != null && scores.size() > 0) {
							totalScores.addAll(scores);
						}
					}
				}
			}
		}
		scene.bottomBanner.updateNoMoveAlert(totalScores);
		return totalScores;
	}

	/**
	 * Two-move lookahead: it returns the first swap after which some further swap would score, not
	 * the highest-scoring one. Each candidate runs a full getAvailableMove, so this is far
	 * costlier than the direct search. If nothing is found it falls back to a random move.
	 */
	private CardMove getBestMove(Card[][] sourceMatrix) {
		CardMove move;
		for (int x = 0; x < sourceMatrix.length; x++) {
			for (int y = 0; y < sourceMatrix[0].length; y++) {
				if (sourceMatrix[x][y] != null && !sourceMatrix[x][y].isFreezed()) {
					Card[][] clonedMatrix = copyCardMatrix(sourceMatrix);
					// MATCH ORIZZONTALE
					if (x < sourceMatrix.length - 1 && clonedMatrix[x + 1][y] != null && !sourceMatrix[x + 1][y].isFreezed()) {
						Card appo = clonedMatrix[x][y];
						clonedMatrix[x][y] = clonedMatrix[x + 1][y];
						clonedMatrix[x + 1][y] = appo;
						List<Score> movesAfterSwap = getAvailableMove(clonedMatrix);
						if (movesAfterSwap.size() > 0) {
							move = new CardMove(x, y, x + 1, y);
							Log.d("TestBot", "TestBot: No available move, anyway find best move " + move);
							return move;
						}
					}
					clonedMatrix = copyCardMatrix(sourceMatrix);
					// MATCH VERTICALE
					if (y < sourceMatrix[x].length - 1 && clonedMatrix[x][y + 1] != null && !sourceMatrix[x][y + 1].isFreezed()) {
						Card appo = clonedMatrix[x][y];
						clonedMatrix[x][y] = clonedMatrix[x][y + 1];
						clonedMatrix[x][y + 1] = appo;
						List<Score> movesAfterSwap = getAvailableMove(clonedMatrix);
						if (movesAfterSwap.size() > 0) {
							move = new CardMove(x, y, x, y + 1);
							Log.d("TestBot", "TestBot: No available move, anyway find best move " + move);
							return move;
						}
					}
				}
			}
		}
		return findRandomMove();
	}

	/**
	 * Returns null when the right neighbour is missing or frozen. The swap happens only on the
	 * copy, so the live board is untouched.
	 */
	private Collection<Score> findHorizontalMatches(int x, int y, Card[][] sourceMatrix) {
		Collection<Score> scores;
		Card[][] clonedMatrix = copyCardMatrix(sourceMatrix);
		if (clonedMatrix[x + 1][y] != null && !sourceMatrix[x + 1][y].isFreezed()) {
			Card appo = clonedMatrix[x][y];
			clonedMatrix[x][y] = clonedMatrix[x + 1][y];
			clonedMatrix[x + 1][y] = appo;
			reuseMove.setMove(x, y, x + 1, y);
			scores = scoreCalculator.findMatches(clonedMatrix, reuseMove, levelDefinition);
		} else {
			scores = null;
		}
		return scores;
	}

	private Collection<Score> findVerticalMatches(int x, int y, Card[][] sourceMatrix) {
		Collection<Score> scores;
		Card[][] clonedMatrix = copyCardMatrix(sourceMatrix);
		if (clonedMatrix[x][y + 1] != null && !sourceMatrix[x][y + 1].isFreezed()) {
			Card appo = clonedMatrix[x][y];
			clonedMatrix[x][y] = clonedMatrix[x][y + 1];
			clonedMatrix[x][y + 1] = appo;
			reuseMove.setMove(x, y, x, y + 1);
			scores = scoreCalculator.findMatches(clonedMatrix, reuseMove, levelDefinition);
		} else {
			scores = null;
		}
		return scores;
	}

	private void processFoundSuggest(Score score, boolean ignoreCardMoveChance) {
		for (Card c : score.cards) {
			if (ignoreCardMoveChance || MathUtils.random(0f, 1f) <= levelDefinition.cardMoveSuggestChange) {
				c.animateSuggestion();
			}
		}
	}

	/**
	 * Shallow copy: new outer and column arrays that hold the same Card objects. Swaps on the copy
	 * leave the original grid alone, but card state is shared. Null input returns null.
	 */
	public static Card[][] copyCardMatrix(Card[][] input) {
		if (input == null) {
			return null;
		}
		Card[][] result = new Card[input.length][];
		for (int r = 0; r < input.length; r++) {
			result[r] = input[r].clone();
		}
		return result;
	}

	public void bonusCardPointerModeOn() {
		// Target priority: the selected card, then the help callout's first card step, then a
		// search out from the centre.
		Card selectedCard = getSelectedCard();
		if (selectedCard == null) {
			if (GameScene.helpCallout.isShow) {
				Card card = GameScene.helpCallout.getFirstCardStep();
				if (card != null) {
					bonusPointer.updatePosition(card);
					return;
				}
			}
			// The search starts with cells 3..4 on both axes, and each pass widens the square by
			// one on every side (2..5, then 1..6) until it finds a card.
			int from = 3;
			int to = 4;
			while (true) {
				for (int x = from; x <= to; x++) {
					for (int y = from; y <= to; y++) {
						if (cardMatrix[x][y] != null) {
							bonusPointer.updatePosition(cardMatrix[x][y]);
							return;
						}
					}
				}
				from--;
				to++;
			}
		} else {
			bonusPointer.updatePosition(selectedCard);
		}
	}

	public void bonusSlotPointerModeOn() {
		// Uses the help callout's first slot step if there is one, otherwise the first top slot.
		if (GameScene.helpCallout.isShow) {
			TopSlot slot = GameScene.helpCallout.getFirstTopSlotStep();
			if (slot != null) {
				scene.topBanner.bonusPointer.updatePosition(slot);
				return;
			}
		}
		TopSlot selectedSlot = scene.topBanner.topSlots.topSlots[0];
		scene.topBanner.bonusPointer.updatePosition(selectedSlot);
	}

	public void bonusPointerModeOff() {
		bonusPointer.hide();
		scene.topBanner.bonusPointer.hide();
	}

	public void playBonus(BoosterButton bonusButton) {
		switch (bonusButton.bonusType) {
		case BONUS_JOKER:
			playBonusJoker();
			break;
		case BONUS_REMOVE_CARD:
			playBonusRemoveCard();
			break;
		case BONUS_ADD_MOVES:
			playBonusAddMoves();
			break;
		case BONUS_DISCOVER:
			playBonusDiscover();
			break;
		case BONUS_UNFREEZE:
			playBonusUnfreeze();
			break;
		case BONUS_REMOVE_BLUFF:
			playBonusRemoveBluff();
			break;
		case BONUS_REVEAL_CARD:
			playBonusRevealCard();
			break;
		case BONUS_BEST_MOVE:
			playBonusSuggestMove();
			break;
		case BONUS_ADD_GOAL:
			playBonusAddGoal();
		default:
			break;
		}
	}

	public void playBonusAddMoves() {
		// canMove is set here because the input stays locked after the level-end check that led to
		// this booster.
		canMove = true;
		scene.topBanner.addMoves(5);
		scene.topBanner.addSeconds(30);
	}

	public void playBonusDiscover() {
		// The cards are flipped first; after 0.5 s the cascade runs, since the newly shown faces
		// may match.
		discoverAllCards();
		Utils.waitFor(0.5f, new Utils.WaitCompletionHandler() {
			@Override
			public void onCompletion() {
				processCyclicScoreWithAnimation();
			}
		});
	}

	public void playBonusUnfreeze() {
		unfreezeAllCards();
		Utils.waitFor(0.5f, new Utils.WaitCompletionHandler() {
			@Override
			public void onCompletion() {
				processCyclicScoreWithAnimation();
			}
		});
	}

	public void playBonusRemoveBluff() {
		for (int i = 0; i < cards.getChildCount(); i++) {
			IEntity entity = cards.getChildByIndex(i);
			if (entity instanceof Card) {
				Card card = (Card) entity;
				// Cells the level forces to bluff are skipped, since updateBluff would set them
				// again anyway.
				if (card.isBluff() && !levelDefinition.isSetBluff(card.posX, card.posY)) {
					card.clearBluffAndUpdate();
				}
			}
		}
		canMove = true;
	}

	/**
	 * Reveals hidden cards and unlocks input directly, without running a cascade.
	 */
	public void playBonusRevealCard() {
		for (int i = 0; i < cards.getChildCount(); i++) {
			IEntity entity = cards.getChildByIndex(i);
			if (entity instanceof Card) {
				Card card = (Card) entity;
				if (card.isHidden()) {
					card.revealHiddenAndUpdate();
				}
			}
		}
		canMove = true;
	}

	public void playBonusSuggestMove() {
		canMove = true;
		suggestMove(LevelDefinition.SuggestType.BEST_POINTS, true);
	}

	/**
	 * Credits the slot under the banner's pointer, folds the banner's returned points into the
	 * round total with no scores, then runs a cascade.
	 */
	public void playBonusAddGoal() {
		scene.topBanner.bonusPointer.currentSlot.updateScore();
		bonusPointerModeOff();
		updateGoalsAndScore(null);
		processCyclicScoreWithAnimation();
	}

	public void playBonusJoker() {
		Card card = bonusPointer.currentCard;
		// The joker is attached, made touchable and slid into the target cell with no delay, the
		// same way dealt cards are.
		Card newCard = createNewCard(card.posX, card.posY, CardBean.createJokerCard());
		cards.attachChild(newCard);
		scene.registerTouchArea(newCard);
		newCard.slideTo(card.posX, card.posY, 0);
		replaceCardAndProcess(card, newCard);

	}

	public void playBonusRemoveCard() {
		Card card = bonusPointer.currentCard;
		// The preview card slides into the removed card's cell.
		Card newCard = popNewCard(card.posX, card.posY, 0);
		replaceCardAndProcess(card, newCard);

	}

	/**
	 * The new card goes into the matrix cell before processCyclicScoreDelayed, so the slide-down
	 * and refill treat that cell as filled.
	 */
	private void replaceCardAndProcess(Card card, Card newCard) {
		canMove = false;
		bonusPointerModeOff();
		card.destroyAnimated(null, false);
		cardMatrix[card.posX][card.posY] = newCard;
		processCyclicScoreDelayed();
	}

	private void disableSuggestMoveIfNoAvailableMoves() {
		scene.bottomBanner.disableSuggestMoveIfNoAvailableMoves(availableMoves);
	}

	/**
	 * Slides and refills first, then waits 1.5 s for the animations before running the cascade.
	 * The one-shot timer unregisters itself through pTimerHandler.
	 */
	private void processCyclicScoreDelayed() {
		scrollDownCards();
		popNewCards();
		timerCyclicScore = new TimerHandler(1.5f, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				MainActivity.getSharedInstance().getEngine().unregisterUpdateHandler(pTimerHandler);
				processCyclicScoreWithAnimation();
			}
		});
		timerCyclicScore.setAutoReset(false);
		MainActivity.getSharedInstance().getEngine().registerUpdateHandler(timerCyclicScore);
	}

	/**
	 * Same reset as destroy. It must run before the first Table uses the pools or the edge list.
	 */
	public static void initStaticResources() {
		cardPool = new CardPool();
		linePool = new LinePool();
		edges = new ArrayList<LineModel>();
		particleEmitter = null;
		bonusPointer = null;
	}

	interface CompletionHandler {
		void onComplete(final IModifier<IEntity> pModifier, final IEntity pItem);
	}

}
