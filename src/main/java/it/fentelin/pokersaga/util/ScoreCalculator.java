/*
 * Scans a grid of cards for poker-style hands along both axes and returns a Score for each hand
 * the level's rules allow. findMatches visits every cell and tries five-, four- and three-card
 * runs along the outer index (horizontal) and the inner index (vertical). Each run is first
 * checked for bounds and matchable cards, then passed to an evaluator that may reveal hidden cards
 * before testing rank, suit and sequence. Each found score gets its own clone of the optional
 * move. Rank counting uses one static scratch array shared by all instances, which is cleared at
 * the start of every count.
 */
package it.fentelin.pokersaga.util;

import android.util.Log;

import it.fentelin.pokersaga.model.CardMove;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.Score;
import it.fentelin.pokersaga.sprites.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ScoreCalculator {

    /**
     * Per-rank tally for countSameRank, indexed directly by card rank, so ranks must fall in
     * 0..13; being static, every instance writes to the same array.
     */
    private static int[] CHECK_ARRAY = new int[14];

    /**
     * Turns on the level's revealHiddenCards flag for one scan so evaluators may reveal fully
     * hidden runs, then sets it to false whatever its earlier value was.
     */
    public Collection<Score> findMatchesAndRevealHiddenCards(Card[][] cardMatrix, LevelDefinition levelDefinition) {
        levelDefinition.revealHiddenCards = true;
        Collection<Score> result = findMatches(cardMatrix, levelDefinition);
        levelDefinition.revealHiddenCards = false;
        return result;
    }

    /**
     * Scans without attaching any move to the found scores.
     */
    public Collection<Score> findMatches(Card[][] cardMatrix, LevelDefinition levelDefinition) {
        return findMatches(cardMatrix, null, levelDefinition);
    }

    /**
     * Find matches in given card matrix.
     *
     * @param cardMatrix      given card matrix.
     * @param move            move attached to each found score, may be null.
     * @param levelDefinition level rules.
     * @return found matches, empty if no one.
     */
    public Collection<Score> findMatches(Card[][] cardMatrix, CardMove move, LevelDefinition levelDefinition) {

        // Scored flags are cleared on every non-null card before the scan starts.
        cleanScoredFlag(cardMatrix);
        // x indexes the outer array and y the inner; the scan advances x first, then y, and stops
        // once y reaches the length of cardMatrix[0], so all inner arrays are assumed to be that
        // length.
        int x = 0, y = 0;
        boolean finish = false;
        Collection<Score> scores = new ArrayList<Score>();
        while (!finish) {
            Score score;
            //check horizontal matches
            score = findHorizontalFiveCardMatch(null, x, y, cardMatrix, levelDefinition);
            registerFoundScore(move, scores, score);
            score = findHorizontalFourCardMatch(null, x, y, cardMatrix, levelDefinition);
            registerFoundScore(move, scores, score);
            score = findHorizontalThreeCardMatch(null, x, y, cardMatrix, levelDefinition);
            registerFoundScore(move, scores, score);
            //check vertical matches
            score = findVerticalFiveCardMatch(null, x, y, cardMatrix, levelDefinition);
            registerFoundScore(move, scores, score);
            score = findVerticalFourCardMatch(null, x, y, cardMatrix, levelDefinition);
            registerFoundScore(move, scores, score);
            score = findVerticalThreeCardMatch(null, x, y, cardMatrix, levelDefinition);
            registerFoundScore(move, scores, score);
            // For a 5x6 matrix, x runs 0..4 for each y in 0..5, so 30 cells are visited.
            x++;
            if (x == cardMatrix.length) {
                x = 0;
                y++;
                if (y == cardMatrix[x].length) {
                    finish = true;
                }
            }
        }
        return scores;
    }

    /**
     * Null scores are dropped; when a move is given, each score receives its own clone of it.
     */
    public void registerFoundScore(CardMove move, Collection<Score> scores, Score score) {
        if (score != null) {
            if (move != null) {
                score.move = move.clone();
            }
            scores.add(score);
        }
    }

    private void cleanScoredFlag(Card[][] cardMatrix) {
        for (int x = 0; x < cardMatrix.length; x++) {
            for (int y = 0; y < cardMatrix[x].length; y++) {
                if (cardMatrix[x][y] != null) {
                    cardMatrix[x][y].scored = false;
                }
            }
        }
    }

    /**
     * Horizontal runs take cells [x..x+4][y]; when the run is out of bounds or blocked, the
     * incoming score is returned unchanged.
     */
    private Score findHorizontalFiveCardMatch(Score score, int x, int y, Card[][] cardMatrix, LevelDefinition levelDefinition) {
        return canSearchHorizontal(x, y, 5, cardMatrix) ?
                findFiveCardMatch(score, levelDefinition,
                        cardMatrix[x][y],
                        cardMatrix[x + 1][y],
                        cardMatrix[x + 2][y],
                        cardMatrix[x + 3][y],
                        cardMatrix[x + 4][y]) : score;
    }

    private Score findHorizontalFourCardMatch(Score score, int x, int y, Card[][] cardMatrix, LevelDefinition levelDefinition) {
        return canSearchHorizontal(x, y, 4, cardMatrix) ?
                findFourCardMatch(score, levelDefinition,
                        cardMatrix[x][y],
                        cardMatrix[x + 1][y],
                        cardMatrix[x + 2][y],
                        cardMatrix[x + 3][y]) : score;
    }

    private Score findHorizontalThreeCardMatch(Score score, int x, int y, Card[][] cardMatrix, LevelDefinition levelDefinition) {
        return canSearchHorizontal(x, y, 3, cardMatrix) ?
                findThreeCardMatch(score, levelDefinition,
                        cardMatrix[x][y],
                        cardMatrix[x + 1][y],
                        cardMatrix[x + 2][y]) : score;
    }

    /**
     * Vertical runs take cells [x][y..y+4] along the inner array.
     */
    private Score findVerticalFiveCardMatch(Score score, int x, int y, Card[][] cardMatrix, LevelDefinition levelDefinition) {
        return canSearchVertical(x, y, 5, cardMatrix) ?
                findFiveCardMatch(score, levelDefinition,
                        cardMatrix[x][y],
                        cardMatrix[x][y + 1],
                        cardMatrix[x][y + 2],
                        cardMatrix[x][y + 3],
                        cardMatrix[x][y + 4]) : score;
    }

    private Score findVerticalFourCardMatch(Score score, int x, int y, Card[][] cardMatrix, LevelDefinition levelDefinition) {
        return canSearchVertical(x, y, 4, cardMatrix) ?
                findFourCardMatch(score, levelDefinition,
                        cardMatrix[x][y],
                        cardMatrix[x][y + 1],
                        cardMatrix[x][y + 2],
                        cardMatrix[x][y + 3]) : score;
    }

    private Score findVerticalThreeCardMatch(Score score, int x, int y, Card[][] cardMatrix, LevelDefinition levelDefinition) {
        return canSearchVertical(x, y, 3, cardMatrix) ?
                findThreeCardMatch(score, levelDefinition,
                        cardMatrix[x][y],
                        cardMatrix[x][y + 1],
                        cardMatrix[x][y + 2]) : score;
    }

    /**
     * True only if cardNum cells starting at x fit inside the outer array and each holds a card
     * whose canMatch is true. With 6 columns and cardNum 5, x may be 0 or 1; x = 2 would need
     * index 6.
     */
    private boolean canSearchHorizontal(int x, int y, int cardNum, Card[][] cardMatrix) {
        boolean found = false;
        if (x <= cardMatrix.length - cardNum) {
            for (int i = 0; i < cardNum; i++) {
                if (cardMatrix[x + i][y] == null || !cardMatrix[x + i][y].canMatch()) {
                    return found;
                }
            }
            found = true;
        }
        return found;
    }

    /**
     * Same test along the inner array of column x, bounded by that column's own length.
     */
    private boolean canSearchVertical(int x, int y, int cardNum, Card[][] cardMatrix) {
        boolean found = false;
        if (y <= cardMatrix[x].length - cardNum) {
            for (int i = 0; i < cardNum; i++) {
                if (cardMatrix[x][y + i] == null || !cardMatrix[x][y + i].canMatch()) {
                    return found;
                }
            }
            found = true;
        }
        return found;
    }

    /**
     * Ranks hands from strongest down: royal flush, flush, straight, five of a rank, full. Flush
     * and straight are computed when their own hand or royal flush is enabled, so a suited
     * straight with only royal flush enabled still scores ROYAL_FLUSH, while with royal flush off
     * and flush on it scores FLUSH.
     */
    private Score findFiveCardMatch(Score score, LevelDefinition levelDefinition, Card... cards) {
        checkAndRevealHiddenCards(levelDefinition, cards);
        int jokers = countJokers(cards);
        boolean flush = (levelDefinition.isFlushAllowed() || levelDefinition.isRoyalFlushAllowed()) && checkFlush(cards);
        boolean straight = (levelDefinition.isStraightAllowed() || levelDefinition.isRoyalFlushAllowed()) && checkStraight(jokers, cards);
        if (flush) {
            if (straight && levelDefinition.isRoyalFlushAllowed()) {
                return createScore(Score.ScoreType.ROYAL_FLUSH, cards);
            } else if (levelDefinition.isFlushAllowed()) {
                return createScore(Score.ScoreType.FLUSH, cards);
            }
        }
        // A flush that is not allowed as its own hand reaches this point and may still score as a
        // straight, five of a rank or full.
        if (straight && levelDefinition.isStraightAllowed()) {
            score = createScore(Score.ScoreType.STRAIGHT, cards);
        } else if (levelDefinition.isYatseeAllowed() && checkSameRank(cards)) {
            score = createScore(Score.ScoreType.YATSEE, cards);
        } else if (levelDefinition.isFullAllowed()) {
            // Full needs exactly two distinct non-joker ranks, each seen one to three times:
            // 7,7,7,K,K counts 3 and 2, giving 2; 7,7,7,7,K has a count of 4 outside the range,
            // giving 1 and no full.
            if (countSameRank(1, 3, cards) == 2) {
                score = createScore(Score.ScoreType.FULL, cards);
            }
        }
        return score;
    }

    private int countJokers(Card[] cards) {
        int result = 0;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i].isJoker()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Four of a rank scores POKER, or PAIR when only pairs are enabled; otherwise two ranks seen
     * exactly twice make PAIR, each joker lowering the needed count by one. 5,5,9,9 counts 2 and
     * passes; 5,5,9 plus a joker counts 1 against a need of 1. findMatches always passes null, so
     * the score == null tests hold on that path.
     */
    private Score findFourCardMatch(Score score, LevelDefinition levelDefinition, Card... cards) {
        checkAndRevealHiddenCards(levelDefinition, cards);
        int jokers = countJokers(cards);
        if (checkSameRank(cards)) {
            if (levelDefinition.isPokerAllowed()) {
                return createScore(Score.ScoreType.POKER, cards);
            } else if (levelDefinition.isPairAllowed() && score == null) {
                return createScore(Score.ScoreType.PAIR, cards);
            }
        }
        if (levelDefinition.isPairAllowed() && score == null) {
            if (countSameRank(2, 2, cards) >= 2 - jokers) { //at least 2 couple of rank
                score = createScore(Score.ScoreType.PAIR, cards);
            }
        }
        return score;
    }

    /**
     * Three cards of one rank score TRIS when the level allows it; otherwise the incoming score is
     * returned.
     */
    private Score findThreeCardMatch(Score score, LevelDefinition levelDefinition, Card... cards) {
        checkAndRevealHiddenCards(levelDefinition, cards);
        return levelDefinition.isTrisAllowed() && checkSameRank(cards) ? createScore(Score.ScoreType.TRIS, cards) : score;
    }

    /**
     * Reveals cards only when the level permits it and every card in the run is hidden and
     * uncovered; one visible or covered card leaves the whole run untouched. Evaluators call this
     * first so the rank and suit checks that follow see the cards after revealing.
     */
    private void checkAndRevealHiddenCards(LevelDefinition levelDefinition, Card[] cards) {
        if (levelDefinition.canRevealHiddenCards()) {
            for (Card card : cards) {
                if (!card.isHidden() || card.isCovered()) {
                    return;
                }
            }
            for (Card card : cards) {
                card.revealHiddenAndUpdate();
            }
        }
    }

    /**
     * Returns null only for an empty card array; otherwise wraps the cards in a new Score of the
     * given type.
     */
    private Score createScore(Score.ScoreType scoreType, Card[] cards) {
        int i = 0;
        Score score;
        if (i < cards.length) {
            if (cards[i].scored) {
            }
            score = new Score(scoreType, cards);
        } else {
            score = null;
        }
        return score;
    }

    private boolean checkSameRank(Card... cards) {
        if (cards.length == 3) {
            for (int i = 0; i < cards.length; i++) {
                if (cards[i].isJoker()) {
                    Log.d("", "");
                }
            }
        }
        // Every pair of cards must share a rank by sameRank, so one mismatch anywhere returns
        // false.
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if (!cards[i].card.sameRank(cards[j].card)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts how many distinct ranks occur between minToCount and maxToCount times among non-joker
     * cards. For 4,4,8 and a joker with min 2 and max 2, rank 4 has 2 and rank 8 has 1, so the
     * result is 1.
     */
    private int countSameRank(int minToCount, int maxToCount, Card... cards) {
        Arrays.fill(CHECK_ARRAY, 0);
        for (int i = 0; i < cards.length; i++) {
            if (!cards[i].card.isJoker()) {
                CHECK_ARRAY[cards[i].card.rank]++;
            }
        }
        int sameRanks = 0;
        for (int i = 0; i < CHECK_ARRAY.length; i++) {
            if ((CHECK_ARRAY[i] >= minToCount) && (CHECK_ARRAY[i] <= maxToCount)) {
                sameRanks++;
            }
        }
        return sameRanks;
    }

    private boolean checkFlush(Card... cards) {
        // All cards must pairwise share a suit by sameSuit.
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if (!cards[i].card.sameSuit(cards[j].card)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tries aces high first and, only if that fails, aces low, so a run counts as a straight under
     * either reading of the ace.
     */
    private boolean checkStraight(int jokers, Card... cards) {
        boolean result = checkStraightInternal(jokers, true, cards);
        if (!result) {
            result = checkStraightInternal(jokers, false, cards);
        }
        return result;
    }

    /**
     * A straight holds when the spread of non-joker ranks is at most 4 and every non-joker rank
     * appears exactly once; jokers fill the gaps. Example: 3,4,6,7 plus a joker has spread 4 and
     * four singles, so it passes; 2,3,4,7 plus a joker spreads 5 and fails.
     */
    private boolean checkStraightInternal(int jokers, boolean aceAsHigh, Card... cards) {
        boolean result = true;
        // min starts above any rank and max at zero so the first non-joker sets both; with no
        // non-joker cards they never change and the spread is negative, which passes the first
        // test.
        int min = 999, max = 0;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i].card.isJoker()) continue;
            min = Math.min(cards[i].card.getRank(aceAsHigh), min);
            max = Math.max(cards[i].card.getRank(aceAsHigh), max);
        }
        // The single-rank count ignores jokers, so it must equal the number of non-jokers among
        // five cards; any repeated rank lowers it and fails the check.
        if (((max - min) <= 4) && (countSameRank(1, 1, cards) == 5 - jokers)) {
        } else {
            result = false;
        }
        return result;
    }

}
