// Stand-in for AndEngine (GLES2-AnchorCenter): zoomable camera, written from this project's callers.
package org.andengine.engine.camera;

public class ZoomCamera extends BoundCamera {
	public ZoomCamera(float pX, float pY, float pWidth, float pHeight) { super(pX, pY, pWidth, pHeight); }

	public float getZoomFactor() { return mZoomFactor; }
	public void setZoomFactor(float pZoomFactor) { mZoomFactor = pZoomFactor; }
}
