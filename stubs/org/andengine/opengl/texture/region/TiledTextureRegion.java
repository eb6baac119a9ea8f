// Stand-in for AndEngine (GLES2-AnchorCenter): region cut in cols x rows tiles, written from this project's callers.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	/** pWidth x pHeight is the whole image; a tile is width/cols x height/rows. */
	public TiledTextureRegion(ITexture pTexture, float pWidth, float pHeight, int pTileColumns, int pTileRows) {
		super(pTexture, pWidth / pTileColumns, pHeight / pTileRows);
	}
}
