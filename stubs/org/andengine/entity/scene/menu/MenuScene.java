// Stand-in for AndEngine (GLES2-AnchorCenter): menu scene: back() closes through back(boolean, boolean), written from this project's callers.
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;

public class MenuScene extends CameraScene {
	private final IMenuSceneAnimator mMenuSceneAnimator;
	private final IOnMenuItemClickListener mOnMenuItemClickListener;

	public MenuScene(Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator, IOnMenuItemClickListener pOnMenuItemClickListener) {
		super(pCamera);
		mMenuSceneAnimator = pMenuSceneAnimator;
		mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	public IMenuSceneAnimator getMenuSceneAnimator() { return mMenuSceneAnimator; }
	public IOnMenuItemClickListener getOnMenuItemClickListener() { return mOnMenuItemClickListener; }
	@Override public MenuScene getChildScene() { return (MenuScene) mChildScene; }

	@Override public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
		if (!(pChildScene instanceof MenuScene)) throw new IllegalArgumentException("MenuScene accepts only MenuScenes as a ChildScene.");
		super.setChildScene(pChildScene, pModalDraw, pModalUpdate, pModalTouch);
	}

	@Override public void back() { back(true, true); }
	/**
	 * Both flags are ignored here, and the stored animator never runs; AndEngine resets the menu
	 * animations according to these flags before going back.
	 */
	public void back(boolean pResetAnimations, boolean pResetParentMenuSceneAnimations) { super.back(); }

	public interface IOnMenuItemClickListener {}
}
