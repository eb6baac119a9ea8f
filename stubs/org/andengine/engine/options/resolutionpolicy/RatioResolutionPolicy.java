// Stand-in for AndEngine (GLES2-AnchorCenter): ratio resolution policy (no surface here), written from this project's callers.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {}
}
