// Stand-in for AndEngine (GLES2-AnchorCenter): camera: centre, size and zoom kept for read-back, nothing rendered, written from this project's callers.
package org.andengine.engine.camera;

import org.andengine.input.touch.TouchEvent;

public class Camera {
	protected float mCenterX, mCenterY, mWidth, mHeight, mZoomFactor = 1;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
		mCenterX = pX + pWidth / 2;
		mCenterY = pY + pHeight / 2;
	}

	public void setCenter(float pCenterX, float pCenterY) { mCenterX = pCenterX; mCenterY = pCenterY; }
	public void offsetCenter(float pX, float pY) { setCenter(mCenterX + pX, mCenterY + pY); }
	/** Visible width (zoomed). */
	public float getWidth() { return mWidth / mZoomFactor; }
	public float getHeight() { return mHeight / mZoomFactor; }

	/** Scene to camera-scene coordinates (a CameraScene's space): (p - centre) * zoom + size / 2. */
	public void convertSceneToCameraSceneTouchEvent(TouchEvent e) { e.set((e.getX() - mCenterX) * mZoomFactor + mWidth / 2, (e.getY() - mCenterY) * mZoomFactor + mHeight / 2); }
	public void convertCameraSceneToSceneTouchEvent(TouchEvent e) { e.set((e.getX() - mWidth / 2) / mZoomFactor + mCenterX, (e.getY() - mHeight / 2) / mZoomFactor + mCenterY); }

	public void onUpdate(float pSecondsElapsed) {}
}
