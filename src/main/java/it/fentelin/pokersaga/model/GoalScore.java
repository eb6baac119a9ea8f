package it.fentelin.pokersaga.model;

/**
 * Tracks progress toward one score goal, shown as "actual/num" and complete once actual reaches
 * num; with num 5 and actual 3, toCsv writes the type name followed by ";5;3".
 */
public class GoalScore {

	public Score.ScoreType scoreType;
	public int num;
	public int actual = 0;
	
	public GoalScore(Score.ScoreType scoreType, int num) {
		this.scoreType = scoreType;
		this.num = num;
	}
	
	public String asText() {
		return actual + "/" + num;
	}

	public boolean isGoalComplete() {
		return actual >= num;
	}

	public String toCsv() {
		StringBuffer result = new StringBuffer();
		
		result.append(scoreType.name()).append(";");
		result.append(num).append(";");
		result.append(actual);
		return result.toString();
	}
}
