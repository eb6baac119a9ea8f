// Stand-in for AndEngine (GLES2-AnchorCenter): scroll detector, written from this project's callers.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class ScrollDetector extends BaseDetector {
	private final IScrollDetectorListener mScrollDetectorListener;
	/** The pointer whose DOWN started the scroll, or -1. */
	private int mPointerID = -1;
	private boolean mTriggering;
	private float mLastX, mLastY;

	public ScrollDetector(IScrollDetectorListener pScrollDetectorListener) { mScrollDetectorListener = pScrollDetectorListener; }

	/** DOWN starts a scroll; each MOVE reports the distance since the last event; UP ends it. */
	@Override protected boolean onManagedTouchEvent(TouchEvent pSceneTouchEvent) {
		float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		if (pSceneTouchEvent.isActionDown()) {
			mPointerID = pSceneTouchEvent.getPointerID();
			mTriggering = false;
			mLastX = x;
			mLastY = y;
			return true;
		}
		if (pSceneTouchEvent.getPointerID() != mPointerID) return false;
		float dx = x - mLastX, dy = y - mLastY;
		mLastX = x;
		mLastY = y;
		if (pSceneTouchEvent.isActionMove()) {
			if (mTriggering) {
				mScrollDetectorListener.onScroll(this, mPointerID, dx, dy);
			} else {
				mTriggering = true;
				mScrollDetectorListener.onScrollStarted(this, mPointerID, dx, dy);
			}
		} else if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
			mScrollDetectorListener.onScrollFinished(this, mPointerID, dx, dy);
			mPointerID = -1;
		}
		return true;
	}

	public interface IScrollDetectorListener {
		void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
		void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
		void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
	}
}
