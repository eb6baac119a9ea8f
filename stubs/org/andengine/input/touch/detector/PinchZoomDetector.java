// Stand-in for AndEngine (GLES2-AnchorCenter): pinch-zoom detector, written from this project's callers.
package org.andengine.input.touch.detector;

import android.util.SparseArray;

import org.andengine.input.touch.TouchEvent;

public class PinchZoomDetector extends BaseDetector {
	private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
	/** Pointer id to its last position {x, y}. */
	private final SparseArray<float[]> mPointers = new SparseArray<float[]>();
	private float mInitialSpacing;
	private boolean mZooming;

	public PinchZoomDetector(IPinchZoomDetectorListener pPinchZoomDetectorListener) { mPinchZoomDetectorListener = pPinchZoomDetectorListener; }

	public boolean isZooming() { return mZooming; }

	/** A second pointer going down starts a pinch; the zoom factor is the spacing now over the spacing at start. */
	@Override protected boolean onManagedTouchEvent(TouchEvent pSceneTouchEvent) {
		int id = pSceneTouchEvent.getPointerID();
		float[] xy = { pSceneTouchEvent.getX(), pSceneTouchEvent.getY() };
		// A further finger is counted by its own plain DOWN and pointer id in this stub, while
		// AndEngine reads the pointer actions and pointer count from the MotionEvent.
		if (pSceneTouchEvent.isActionDown()) {
			mPointers.put(id, xy);
			if (!mZooming && mPointers.size() == 2) {
				mInitialSpacing = spacing();
				mZooming = true;
				mPinchZoomDetectorListener.onPinchZoomStarted(this, pSceneTouchEvent);
			}
		} else if (mPointers.get(id) != null) {
			mPointers.put(id, xy);
			if (mZooming && pSceneTouchEvent.isActionMove()) {
				mPinchZoomDetectorListener.onPinchZoom(this, pSceneTouchEvent, spacing() / mInitialSpacing);
			} else if (!pSceneTouchEvent.isActionMove()) {
				if (mZooming) {
					mZooming = false;
					mPinchZoomDetectorListener.onPinchZoomFinished(this, pSceneTouchEvent, spacing() / mInitialSpacing);
				}
				mPointers.remove(id);
			}
		}
		return mZooming;
	}

	private float spacing() {
		float[] a = mPointers.valueAt(0), b = mPointers.valueAt(1);
		return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	public interface IPinchZoomDetectorListener {
		void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);
		void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
		void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}
}
