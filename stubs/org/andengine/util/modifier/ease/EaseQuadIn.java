// Stand-in for AndEngine (GLES2-AnchorCenter): quadratic ease-in, written from this project's callers.
package org.andengine.util.modifier.ease;

public class EaseQuadIn extends EaseLinear {
	private static final EaseQuadIn INSTANCE = new EaseQuadIn();

	public static EaseQuadIn getInstance() { return INSTANCE; }

	@Override public float getPercentage(float pSecondsElapsed, float pDuration) { return getValue(pSecondsElapsed / pDuration); }

	public static float getValue(float pPercentage) { return pPercentage * pPercentage; }
}
