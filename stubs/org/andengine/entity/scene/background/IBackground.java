// Stand-in for AndEngine (GLES2-AnchorCenter): scene background, written from this project's callers.
package org.andengine.entity.scene.background;

public interface IBackground {}
