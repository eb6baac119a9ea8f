// Stand-in for AndEngine (GLES2-AnchorCenter): texture: a size and a loaded flag, written from this project's callers.
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();
	int getHeight();
	int getTextureMemorySize();
	boolean isLoadedToHardware();
	void load();
	void unload();
}
