/*
 * Data for one help entry: text, a move number, flip and rotate settings and a path of steps, each
 * with a point, a tap flag and an optional score or booster type.
 */
package it.fentelin.pokersaga.model;

public class HelpDefinition {

	public class PathStep {
		public android.graphics.Point move;
		public Point sceneMove;
		public boolean noTap;
		/**
		 * Transient, so serialization skips these coordinates.
		 */
		public transient float x, y;
		public Score.ScoreType scoreType;
		public BoosterType boosterType;
		
		public boolean tap() {
			return !noTap;
		}
	}
	
	public String text;
	public boolean played = false;
	public boolean flipHorizontally;
	public boolean flipVertically;
	public int moveNumber;
	public int rotate;
	public PathStep[] pathSteps;
}
