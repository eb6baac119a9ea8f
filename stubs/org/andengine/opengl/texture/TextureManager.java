// Stand-in for AndEngine (GLES2-AnchorCenter): texture manager (no-op), written from this project's callers.
package org.andengine.opengl.texture;

public class TextureManager {}
