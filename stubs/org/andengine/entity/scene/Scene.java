// Stand-in for AndEngine (GLES2-AnchorCenter): scene: child scenes and touch dispatch through registered areas, written from this project's callers.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	protected Scene mParentScene, mChildScene;
	private boolean mChildSceneModalUpdate, mChildSceneModalTouch, mTouchAreaBindingOnActionDownEnabled;
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private ITouchArea mBoundTouchArea;

	/** Backgrounds are not drawn here. */
	public void setBackground(IBackground pBackground) {}
	public void setBackgroundEnabled(boolean pEnabled) {}

	// Child scenes

	public Scene getChildScene() { return mChildScene; }
	public boolean hasChildScene() { return mChildScene != null; }

	/** Replaces any present child without closing it. */
	public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
		pChildScene.mParentScene = this;
		mChildScene = pChildScene;
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() { mChildScene = null; }

	/** Leaves the parent: clears this scene's child and the parent's child link. */
	public void back() {
		clearChildScene();
		if (mParentScene != null) {
			mParentScene.clearChildScene();
			mParentScene = null;
		}
	}

	/** Updates itself unless a modal-update child scene is shown, then the child scene. */
	@Override protected void onManagedUpdate(float pSecondsElapsed) {
		Scene child = mChildScene;
		if (child == null || !mChildSceneModalUpdate) super.onManagedUpdate(pSecondsElapsed);
		if (child != null) child.onUpdate(pSecondsElapsed);
	}

	// Touch

	public void registerTouchArea(ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	public boolean unregisterTouchArea(ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }
	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) { mTouchAreaBindingOnActionDownEnabled = pEnabled; }

	/**
	 * A MOVE/UP goes first to the area bound on DOWN; then the child scene (stop if handled, or if modal); then the
	 * areas in registration order that contain the point, with local coordinates, until one returns true.
	 */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		if (mTouchAreaBindingOnActionDownEnabled && !pSceneTouchEvent.isActionDown() && mBoundTouchArea != null) {
			ITouchArea bound = mBoundTouchArea;
			if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) mBoundTouchArea = null;
			if (onAreaTouchEvent(pSceneTouchEvent, x, y, bound)) return true;
		}
		if (mChildScene != null) {
			if (onChildSceneTouchEvent(pSceneTouchEvent)) return true;
			if (mChildSceneModalTouch) return false;
		}
		for (ITouchArea area : new ArrayList<ITouchArea>(mTouchAreas)) {
			if (area.contains(x, y) && onAreaTouchEvent(pSceneTouchEvent, x, y, area)) {
				if (mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) mBoundTouchArea = area;
				return true;
			}
		}
		return false;
	}

	protected boolean onChildSceneTouchEvent(TouchEvent pSceneTouchEvent) { return mChildScene.onSceneTouchEvent(pSceneTouchEvent); }

	private static boolean onAreaTouchEvent(TouchEvent pSceneTouchEvent, float pX, float pY, ITouchArea pTouchArea) {
		float[] local = pTouchArea.convertSceneCoordinatesToLocalCoordinates(pX, pY);
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}
}
