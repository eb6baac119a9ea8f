// Stand-in for AndEngine (GLES2-AnchorCenter): texture region, written from this project's callers.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
	float getWidth();
	float getHeight();
	ITexture getTexture();
}
