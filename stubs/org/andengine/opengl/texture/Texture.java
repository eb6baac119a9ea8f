// Stand-in for AndEngine (GLES2-AnchorCenter): texture base keeping size and loaded flag, nothing uploaded, written from this project's callers.
package org.andengine.opengl.texture;

public abstract class Texture implements ITexture {
	protected int mWidth, mHeight;
	private boolean mLoadedToHardware;

	protected Texture(int pWidth, int pHeight) { mWidth = pWidth; mHeight = pHeight; }

	@Override public int getWidth() { return mWidth; }
	@Override public int getHeight() { return mHeight; }
	@Override public int getTextureMemorySize() { return mWidth * mHeight * 4; }
	@Override public boolean isLoadedToHardware() { return mLoadedToHardware; }
	@Override public void load() { mLoadedToHardware = true; }
	@Override public void unload() { mLoadedToHardware = false; }
}
