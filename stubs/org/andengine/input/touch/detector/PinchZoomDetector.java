// Stand-in for AndEngine (GLES2-AnchorCenter): pinch-zoom detector (never zooming here), written from this project's callers.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class PinchZoomDetector extends BaseDetector {
	public PinchZoomDetector(IPinchZoomDetectorListener pPinchZoomDetectorListener) {}

	public boolean isZooming() { return false; }

	public interface IPinchZoomDetectorListener {
		void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);
		void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
		void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}
}
