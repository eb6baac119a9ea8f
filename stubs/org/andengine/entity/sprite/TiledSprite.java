// Stand-in for AndEngine (GLES2-AnchorCenter): sprite showing one tile of a tiled region, written from this project's callers.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
	private int mCurrentTileIndex;

	public TiledSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager vbom) { super(pX, pY, pTiledTextureRegion, vbom); }

	@Override public ITiledTextureRegion getTextureRegion() { return (ITiledTextureRegion) mTextureRegion; }
	public int getCurrentTileIndex() { return mCurrentTileIndex; }
	public void setCurrentTileIndex(int pCurrentTileIndex) { mCurrentTileIndex = pCurrentTileIndex; }
}
