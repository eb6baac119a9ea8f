// Stand-in for AndEngine (GLES2-AnchorCenter): a touchable area of a scene, written from this project's callers.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface ITouchArea {
	boolean contains(float pX, float pY);
	float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY);
	boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
