// Stand-in for AndEngine (GLES2-AnchorCenter): texture region of a given size, written from this project's callers.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
	protected final ITexture mTexture;
	protected final float mWidth, mHeight;

	public TextureRegion(ITexture pTexture, float pWidth, float pHeight) { mTexture = pTexture; mWidth = pWidth; mHeight = pHeight; }

	@Override public float getWidth() { return mWidth; }
	@Override public float getHeight() { return mHeight; }
	@Override public ITexture getTexture() { return mTexture; }
}
