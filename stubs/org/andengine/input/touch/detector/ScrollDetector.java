// Stand-in for AndEngine (GLES2-AnchorCenter): scroll detector (detects nothing here), written from this project's callers.
package org.andengine.input.touch.detector;

public class ScrollDetector extends BaseDetector {
	public ScrollDetector(IScrollDetectorListener pScrollDetectorListener) {}

	public interface IScrollDetectorListener {
		void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
		void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
		void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
	}
}
