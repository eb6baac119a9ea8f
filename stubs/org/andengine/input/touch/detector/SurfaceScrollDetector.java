// Stand-in for AndEngine (GLES2-AnchorCenter): surface scroll detector, written from this project's callers.
package org.andengine.input.touch.detector;

public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(IScrollDetectorListener pScrollDetectorListener) { super(pScrollDetectorListener); }
}
