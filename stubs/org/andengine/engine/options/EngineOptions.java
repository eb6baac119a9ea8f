// Stand-in for AndEngine (GLES2-AnchorCenter): engine options; only the camera is used, written from this project's callers.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	private final Camera mCamera;
	private final AudioOptions mAudioOptions = new AudioOptions();
	private final TouchOptions mTouchOptions = new TouchOptions();

	public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, IResolutionPolicy pResolutionPolicy, Camera pCamera) { mCamera = pCamera; }

	public Camera getCamera() { return mCamera; }
	public AudioOptions getAudioOptions() { return mAudioOptions; }
	public TouchOptions getTouchOptions() { return mTouchOptions; }
}
