// Stand-in for AndEngine (GLES2-AnchorCenter): smooth camera; moves and zooms at once here, written from this project's callers.
package org.andengine.engine.camera;

public class SmoothCamera extends ZoomCamera {
	public SmoothCamera(float pX, float pY, float pWidth, float pHeight, float pMaxVelocityX, float pMaxVelocityY, float pMaxZoomFactorChange) { super(pX, pY, pWidth, pHeight); }

	public void setZoomFactorDirect(float pZoomFactor) { setZoomFactor(pZoomFactor); }
}
