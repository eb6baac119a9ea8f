package it.fentelin.pokersaga.model;

/**
 * A table edge, from (x1, y1) to (x2, y2).
 */
public class LineModel {

	public float x1;
	public float y1;
	public float x2;
	public float y2;
}
