// Stand-in for AndEngine (GLES2-AnchorCenter): easing curve, written from this project's callers.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
