// Stand-in for AndEngine (GLES2-AnchorCenter): linear easing; the other curves are linear here too, written from this project's callers.
package org.andengine.util.modifier.ease;

public class EaseLinear implements IEaseFunction {
	private static final EaseLinear INSTANCE = new EaseLinear();

	protected EaseLinear() {}

	public static EaseLinear getInstance() { return INSTANCE; }

	@Override public float getPercentage(float pSecondsElapsed, float pDuration) { return pSecondsElapsed / pDuration; }
}
