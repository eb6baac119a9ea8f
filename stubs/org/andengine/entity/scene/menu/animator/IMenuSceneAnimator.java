// Stand-in for AndEngine (GLES2-AnchorCenter): menu animator (menus here animate through entity modifiers), written from this project's callers.
package org.andengine.entity.scene.menu.animator;

public interface IMenuSceneAnimator {}
