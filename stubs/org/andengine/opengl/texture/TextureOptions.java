// Stand-in for AndEngine (GLES2-AnchorCenter): texture filtering options, written from this project's callers.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
}
