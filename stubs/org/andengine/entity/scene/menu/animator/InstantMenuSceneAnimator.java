// Stand-in for AndEngine (GLES2-AnchorCenter): menu animator, written from this project's callers.
package org.andengine.entity.scene.menu.animator;

public class InstantMenuSceneAnimator implements IMenuSceneAnimator {}
