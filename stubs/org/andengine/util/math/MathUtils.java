// Stand-in for AndEngine (GLES2-AnchorCenter): random numbers and distance, written from this project's callers.
package org.andengine.util.math;

import java.util.Random;

public class MathUtils {
	public static final Random RANDOM = new Random(System.nanoTime());

	/** 0..pMax, both included. */
	public static int random(int pMax) { return RANDOM.nextInt(pMax + 1); }
	/** pMin..pMax, both included. */
	public static int random(int pMin, int pMax) { return pMin + RANDOM.nextInt(pMax - pMin + 1); }
	public static float random(float pMin, float pMax) { return pMin + RANDOM.nextFloat() * (pMax - pMin); }
	public static float distance(float pX1, float pY1, float pX2, float pY2) { return (float) Math.hypot(pX2 - pX1, pY2 - pY1); }
}
