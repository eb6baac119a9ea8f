// Stand-in for AndEngine (GLES2-AnchorCenter): tiled texture region; its size is one tile's, written from this project's callers.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {}
