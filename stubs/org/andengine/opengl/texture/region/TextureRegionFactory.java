// Stand-in for AndEngine (GLES2-AnchorCenter): region factory, written from this project's callers.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(ITexture pTexture) { return new TextureRegion(pTexture, pTexture.getWidth(), pTexture.getHeight()); }
}
