/*
 * Holds one level's rules and live play state, built from a JSON asset by loadFromFile. Loading
 * parses the asset with the shared Gson and scales counts and thresholds by the user's difficulty.
 * It then builds a grid from the compact text layout when needed, rotates it and splits each cell
 * into a slot code and a card code. Finally it sorts boosters by weight, copies moves and seconds
 * into the counters and shuffles the deck. During play, slot queries read tableMatrix, dealing
 * draws from the deck and counts cards, and score, goalScores and goalScore decide medals and
 * failure.
 */
package it.fentelin.pokersaga.model;

import android.util.Log;

import com.google.gson.Gson;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.MapDefinition.MapEntry;
import it.fentelin.pokersaga.model.Score.ScoreType;
import it.fentelin.pokersaga.server.ServerApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class LevelDefinition {
	public static enum SuggestType {
		NONE,
		RANDOM,
		FIRST,
		BEST_POINTS,
		MOST_USEFUL
	}

	public Deck deck;
	public ScoreType[] availableScores;
	public GoalScore[] goalScores;
	public HelpDefinition[] helpDefinitions;
	public BoosterType[] unlockBoosters;
	/**
	 * Stays an empty array when the JSON lists no boosters, because Gson builds the object through
	 * the no-argument constructor; order() therefore always has an array to sort.
	 */
	public BoosterType[] availableBoosters = new BoosterType[0];

	public int goalScore;
	
	public int bronzeScore;
	public int silverScore;
	public int goldScore;
	public int moves;
	public int totalMovesMade = 0;

	public int seconds;
	public int score;
	/**
	 * After rotateMatrix each cell holds only its first character, the slot code read by emptySlot
	 * and the bluff checks.
	 */
	public String[][] tableMatrix; // x, y
	public String fastMatrix;
	public String[][] cardMatrix;
	public boolean skipTest;
	
	public boolean noMatchAtStartup = true;

	public SuggestType suggestType = SuggestType.NONE;
	public float timeMoveSuggestSecs = 7; // time between couple to calculate a random suggestion
	public float timeMoveSuggestChange = 1; // probability of having a different slide
	public float timeMoveSuggestReduceChange = 1; // reduce the probability of having a different slide 
	public float cardMoveSuggestChange = 1; // of having a different card
	
	public int greatScore = 10;
	public int superScore = 20;
	public int wonderfulScore = 30;
	
	public float bonusMultiplier = 0.5f;
	public SuggestType botSuggestType = SuggestType.MOST_USEFUL;
	/**
	 * Counts every card taken through getNextCard or getCardFor and is written as the card_dealt
	 * CSV column.
	 */
	private int cardDealt = 0;
	
	/**
	 * Transient, so Gson neither reads nor writes it; every loaded level starts with it false.
	 */
	public transient boolean revealHiddenCards = false;
	
	// current level number, remaining moves and remaining seconds
	public int levelNumber; 
	public int movesLeft; 
	public int secondsLeft;

	/**
	 * levelNum is zero-based while asset names are one-based and padded to three digits, so
	 * levelNum 4 opens levels/level_005.j. Open or read failures are rethrown unchecked.
	 */
	public static LevelDefinition loadFromFile(int levelNum) {

		final InputStream inputStream;
		try {
			inputStream = MainActivity.getSharedInstance().getAssets().open("levels/level_"
					+ StringUtils.leftPad("" + (levelNum+1), 3, '0') + ".j");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		final Gson gson = ServerApi.getGson();
		final LevelDefinition result;
		// The reader closes the asset stream, also when parsing fails.
		try (InputStreamReader reader = new InputStreamReader(inputStream)) {
			result = gson.fromJson(reader, LevelDefinition.class);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		// Scaling must run before movesLeft and secondsLeft are copied below, so the counters
		// start from the scaled budgets.
		result.applyDifficultyFactor(MainActivity.getSharedInstance().userPreferences);

		// Builds tableMatrix from fastMatrix only when the JSON gave no grid, because rotateMatrix
		// needs a grid either way.
		result.checkFastMatrix();
		result.rotateMatrix();
		
		result.order();
		
		result.levelNumber = levelNum;
		result.movesLeft = result.moves;
		result.secondsLeft = result.seconds;
		
		result.deck.shuffle();
		
		Log.w("Deck", "Deck seed: " + result.deck.getRandomSeed());
		
		return result;
	}

	/**
	 * Divides the move and time budgets, the suggestion probabilities and the bonus multiplier by
	 * the difficulty. It multiplies the score thresholds, suggestion delay, praise thresholds and
	 * goal counts by it, so a difficulty above one means fewer moves and higher targets.
	 * goalScores must be non-null here.
	 */
	private void applyDifficultyFactor(UserPreferences userPreferences) {
		moves /=userPreferences.difficulty;
		seconds /=userPreferences.difficulty;
		goalScore *=userPreferences.difficulty;
		bronzeScore *=userPreferences.difficulty;
		silverScore *=userPreferences.difficulty;
		goldScore *=userPreferences.difficulty;
		timeMoveSuggestSecs *=userPreferences.difficulty;
		timeMoveSuggestChange /=userPreferences.difficulty;
		timeMoveSuggestReduceChange /=userPreferences.difficulty;
		cardMoveSuggestChange /=userPreferences.difficulty;
		greatScore *=userPreferences.difficulty;
		superScore *=userPreferences.difficulty;
		wonderfulScore *=userPreferences.difficulty;
		bonusMultiplier /=userPreferences.difficulty;
		for (GoalScore gs : goalScores) {
			gs.num *=userPreferences.difficulty;
		}
	}

	private void order() {
		Arrays.sort(availableBoosters, new Comparator<BoosterType>() {
			@Override
			public int compare(BoosterType bt1, BoosterType bt2) {
				return bt1.weight - bt2.weight;
			}
		});
	}

	/**
	 * fastMatrix must hold at least eight newline-separated lines, each with at least eight cells
	 * separated by single spaces after trimming. Only the first eight of each are read.
	 */
	private void checkFastMatrix() {
		if (tableMatrix == null) {
			tableMatrix = new String[8][8];
			
			String[] lines = fastMatrix.split("\\n");
			
			for (int x = 0; x < 8; x++) {
				String line = lines[x];
				String[] cells = line.trim().split(" ");
				for (int y = 0; y < 8; y++) {
					tableMatrix[x][y] = cells[y].trim();
				}
			}
			
		}
	}
	
	/**
	 * Rotates the grid a quarter turn: cell [i][j] moves to [j][n-1-i], so with eight rows [0][0]
	 * lands at [0][7]. Each rotated cell then keeps its first character in tableMatrix and sends
	 * the rest to cardMatrix at the same position. For example "2ab" leaves "2" and "ab", while
	 * one-character cells get "??". Every cell must be non-empty.
	 */
	private void rotateMatrix() {
		String[][] rotated = new String[tableMatrix[0].length][tableMatrix.length];
		
		for (int i = 0; i < tableMatrix.length; i++) {
			for (int j = 0; j < tableMatrix[i].length; j++) {
				rotated[j][tableMatrix.length - i - 1] = tableMatrix[i][j];
			}
		}
		
		cardMatrix = new String[rotated.length][rotated[0].length];
		for (int i = 0; i < rotated.length; i++) {
			for (int j = 0; j < rotated[i].length; j++) {
				if (rotated[i][j].length() < 2) {
					cardMatrix[i][j] = "??";
				}
				else {
					cardMatrix[i][j] = rotated[i][j].substring(1);
				}
				rotated[i][j] = rotated[i][j].substring(0, 1);
			}
		}
		
		tableMatrix = rotated;
	}

	/**
	 * Used by Gson and by TestResult; fields keep their declared defaults until JSON or the caller
	 * sets them.
	 */
	public LevelDefinition() {
	}

	public boolean reachedBronzeMedal() {
		return score >= bronzeScore;
	}

	public boolean reachedSilverMedal() {
		return score >= silverScore;
	}

	public boolean reachedGoldMedal() {
		return score >= goldScore;
	}

	/**
	 * Any incomplete goal means failure and is checked first; with all goals met, or none listed,
	 * the result is whether score falls below goalScore.
	 */
	public boolean fail() {
		for (GoalScore gs : goalScores) {
			if (!gs.isGoalComplete()) {
				return true;
			}
		}
		
		return score < goalScore;
	}

	public boolean isTimeTrialWithMoves() {
		return seconds > 0 && moves > 0;
	}

	/**
	 * Positive seconds with zero moves is a timer-only level, while both positive is a timer plus
	 * a move limit.
	 */
	public boolean isTimeTrialWithoutMoves() {
		return seconds > 0 && moves == 0;
	}

	public boolean isTimeTrial() {
		return seconds > 0;
	}

	public boolean isRoyalFlushAllowed() {
		return isScoreAllowed(ScoreType.ROYAL_FLUSH);
	}

	public boolean isYatseeAllowed() {
		return isScoreAllowed(ScoreType.YATSEE);
	}

	public boolean isPokerAllowed() {
		return isScoreAllowed(ScoreType.POKER);
	}

	public boolean isFullAllowed() {
		return isScoreAllowed(ScoreType.FULL);
	}

	public boolean isFlushAllowed() {
		return isScoreAllowed(ScoreType.FLUSH);
	}

	public boolean isStraightAllowed() {
		return isScoreAllowed(ScoreType.STRAIGHT);
	}

	public boolean isTrisAllowed() {
		return isScoreAllowed(ScoreType.TRIS);
	}

	public boolean isPairAllowed() {
		return isScoreAllowed(ScoreType.PAIR);
	}

	/**
	 * Linear scan; an empty availableScores allows no score type.
	 */
	public boolean isScoreAllowed(ScoreType scoreType) {
		boolean result = false;
		
		for (ScoreType st : availableScores) {
			if (st == scoreType) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Slot codes are compared as strings on the rotated grid: "0" is an empty slot, "3" or "4" a
	 * set bluff, "5" or "6" a clear bluff.
	 */
	public boolean emptySlot(int x, int y) {
		return tableMatrix[x][y].equals("0");
	}

	public boolean isSetBluff(int x, int y) {
		return tableMatrix[x][y].equals("3") || tableMatrix[x][y].equals("4");
	}

	public boolean isClearBluff(int x, int y) {
		return tableMatrix[x][y].equals("5") || tableMatrix[x][y].equals("6");
	}

	public CardBean getNextCard(boolean initTable) {
		// for dealing the cards, just deal from the deck
		final CardBean result = deck.getCard(initTable);
		cardDealt++;
		return result;
	}

	/**
	 * Passes the card code split off during rotation, or "??" where the layout had none, to the
	 * deck as is.
	 */
	public CardBean getCardFor(int x, int y, boolean initTable) {
		// take from the deck the card the card matrix specifies for this slot
		final CardBean result = deck.getCard(cardMatrix[x][y], initTable);
		cardDealt++;
		return result;
	}

	/**
	 * Writes ten fixed fields, then six goal slots, each preceded by a separator. A missing goal
	 * writes ";;", three empty columns, matching the score_type, num and actual groups in the
	 * TestResult header. Goals beyond the sixth are left out.
	 */
	public String toCsv(int levelNum, int testNum) {
		StringBuffer result = new StringBuffer();
		
		result.append(levelNum).append(";");
		result.append(testNum).append(";");
		result.append(moves).append(";");
		result.append(totalMovesMade).append(";");
		result.append(goalScore).append(";");
		result.append(bronzeScore).append(";");
		result.append(silverScore).append(";");
		result.append(goldScore).append(";");
		result.append(score).append(";");
		result.append(cardDealt);
		
		for (int j = 0; j < 6; j++) {
			result.append(";");
			if (goalScores.length > j) {
				result.append(goalScores[j].toCsv());
			}
			else {
				result.append(";;");
			}
		}
		
		return result.toString();
	}

	public String getLevelTitle() {
		// The integer addition runs first, so levelNumber 4 gives "5 - " followed by the map
		// entry's title.
		return levelNumber + 1 + " - " + getMapEntry().getTitle();
	}

	/**
	 * levels is indexed by the zero-based level number, so the map must already be loaded and hold
	 * an entry for this level.
	 */
	public MapEntry getMapEntry() {
		return MainActivity.getSharedInstance().mapDefinition.levels[levelNumber];
	}

	/**
	 * The bonus is score times bonusMultiplier, truncated, minus the fishes already given, floored
	 * at zero. Score 300 at 0.5 gives 150, which becomes 110 after 40 given and 0 after 200 given.
	 */
	public int getBonusForCurrentLevel() {
		UserPreferences pref = MainActivity.getSharedInstance().userPreferences;
		int result = (int) (score * bonusMultiplier);
		
		result = Math.max(result - pref.getGivenFishes(), 0);
		
		return result;
	}

	public BoosterType[] getAvailableBoosters() {
		return availableBoosters;
	}

	@Override
	public String toString() {
		// Calls getMapEntry, so like getLevelTitle it needs the loaded map.
		return "LevelDefinition ["
				+ "levelNumber=" + levelNumber + ", "
				+ "mapEntry=" + getMapEntry() + ", "

				+ "deck=" + deck + ", "
				+ "availableScores=" + Arrays.toString(availableScores)
				+ ", goalScores=" + Arrays.toString(goalScores)
				+ ", helpDefinitions=" + Arrays.toString(helpDefinitions)
				+ ", unlockBonuses=" + Arrays.toString(unlockBoosters) + ", "
				
				+ "goalScore=" + goalScore + ", "
				+ "bronzeScore=" + bronzeScore
				+ ", silverScore=" + silverScore
				+ ", goldScore=" + goldScore + ", moves=" + moves
				+ ", totalMovesMade=" + totalMovesMade
				+ ", seconds=" + seconds
				+ ", score=" + score + ", noMatchAtStartup="
				+ noMatchAtStartup + ", suggestType=" + suggestType + ", "
				+ "timeMoveSuggestSecs=" + timeMoveSuggestSecs + ", "
				+ "greatScore=" + greatScore + ", superScore=" + superScore + ", "
				+ "wonderfulScore=" + wonderfulScore + ", bonusMultiplier="
				+ bonusMultiplier + ", "
				+ "cardDealt="+ cardDealt + "]";
	}

	public boolean canRevealHiddenCards() {
		return revealHiddenCards;
	}
}
