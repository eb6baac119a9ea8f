// Stand-in for AndEngine (GLES2-AnchorCenter): bitmap texture atlas, written from this project's callers.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas extends Texture {
	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) { super(pWidth, pHeight); }
}
