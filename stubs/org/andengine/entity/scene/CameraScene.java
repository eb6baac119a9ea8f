// Stand-in for AndEngine (GLES2-AnchorCenter): scene working in camera coordinates (menus), written from this project's callers.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
	protected Camera mCamera;

	public CameraScene(Camera pCamera) { mCamera = pCamera; }

	public Camera getCamera() { return mCamera; }
	/** The camera's width. */
	@Override public float getWidth() { return mCamera == null ? 0 : mCamera.getWidth(); }

	/** Handles the event in camera coordinates; converts it back when unhandled. */
	@Override public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (mCamera == null) return super.onSceneTouchEvent(pSceneTouchEvent);
		mCamera.convertSceneToCameraSceneTouchEvent(pSceneTouchEvent);
		if (super.onSceneTouchEvent(pSceneTouchEvent)) return true;
		mCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
		return false;
	}

	/** A CameraScene child gets scene coordinates and converts them itself. */
	@Override protected boolean onChildSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (!(mChildScene instanceof CameraScene)) return super.onChildSceneTouchEvent(pSceneTouchEvent);
		mCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
		boolean handled = super.onChildSceneTouchEvent(pSceneTouchEvent);
		mCamera.convertSceneToCameraSceneTouchEvent(pSceneTouchEvent);
		return handled;
	}
}
