package it.fentelin.pokersaga.widgets;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A pie over the fraction perc of a circle (1 = full disc, 0 = nothing), centred on (cx, cy).
 * Nothing is drawn here: a renderer would build a triangle fan from radius and perc.
 */
public class Ellipse extends Entity {

	private final float radius;
	private float perc;

	public Ellipse(float cx, float cy, float radius, VertexBufferObjectManager vbom, float perc) {
		super(cx, cy);
		this.radius = radius;
		updateVertices(perc);
	}

	public void updateVertices(float perc) {
		this.perc = perc;
	}
}
