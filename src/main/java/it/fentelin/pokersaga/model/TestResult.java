/*
 * Collects the LevelDefinition of each test try, grouped by level, and writes them out as
 * semicolon-separated rows. addTestResult is fed level by level and try by try. The call for level
 * 0, try 0 clears earlier data, and the first try of each new level finalizes the previous level.
 * writeTo prints the header and then every stored try.
 */
package it.fentelin.pokersaga.model;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class TestResult {
	/**
	 * Its array size comes from the outer numTests, which the constructor sets before any instance
	 * is created.
	 */
	public class TestResultData {
		public TestResultData(int levelNumber) {
			testLevelItem = new LevelDefinition[numTests];
			this.levelNumber = levelNumber;
		}
		public LevelDefinition[] testLevelItem;
		public int levelNumber;
		public LevelDefinition aggregateLevelInfo;
		public void addTestResult(int currentTry, LevelDefinition levelDefinition) {
			// store the level definition of this try
			testLevelItem[currentTry] = levelDefinition;
		}
		
		/**
		 * All numTests slots must be filled before writing, since each row calls toCsv on its
		 * item.
		 */
		public void writeToCsv(PrintStream ps) {
			for (int i = 0; i < numTests; i++) {
				ps.println(testLevelItem[i].toCsv(levelNumber, i));
			}
		}
	}
	
	int numTests;
	public Map<Integer, TestResultData> testResultDatas;
	
	public TestResult(int numTests) {
		initTests();
		this.numTests = numTests;
	}
	
	public void initTests() {
		testResultDatas = new HashMap<Integer, TestResultData>();
	}

	/**
	 * currentTry must be below numTests, the size of each level's array.
	 */
	public void addTestResult(int currentLevel, int currentTry, LevelDefinition levelDefinition) {		
		if (currentLevel == 0 && currentTry == 0) {
			initTests();
		}
		
		// check if I have the stats for this level
		if (testResultDatas.get(currentLevel) == null) {
			if (currentLevel > 0) {
				// Only the level just before is finalized, which relies on levels arriving in
				// order; finalizing just attaches a new, empty aggregateLevelInfo.
				finalizeStatsForLevel(currentLevel - 1);
			}
			testResultDatas.put(currentLevel, initStatsForLevel(currentLevel));
		}
		
		testResultDatas.get(currentLevel).addTestResult(currentTry, levelDefinition);
	}
	
	private void finalizeStatsForLevel(int level) {
		TestResultData current = testResultDatas.get(level);
		if (current != null) {
			current.aggregateLevelInfo = new LevelDefinition();
		}
	}

	private TestResultData initStatsForLevel(int currentLevel) {
		return new TestResultData(currentLevel);
	}

	public void writeCsvHeader(PrintStream psCsv) {
		psCsv.println("level_num;num_test;moves;moves_made;goal_score;bronze_score;silver_score;gold_score;score_made;card_dealt;"
				+ "score_type1;num1;actual1;"
				+ "score_type2;num2;actual2;"
				+ "score_type3;num3;actual3;"
				+ "score_type4;num4;actual4;"
				+ "score_type5;num5;actual5;"
				+ "score_type6;num6;actual6");
		
	}
	public void writeTo(PrintStream ps) {
		writeCsvHeader(ps);

		// Rows follow the HashMap's key iteration order, not the order in which levels were added.
		for (Integer i : testResultDatas.keySet()) {
			testResultDatas.get(i).writeToCsv(ps);
		}
	}
}
