// Stand-in for AndEngine (GLES2-AnchorCenter): nine-slice sprite of a given size, written from this project's callers.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class NineSliceSprite extends Entity {
	public NineSliceSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, float pInsetLeft, float pInsetTop, float pInsetRight, float pInsetBottom, VertexBufferObjectManager vbom) {
		super(pX, pY, pWidth, pHeight);
		mVertexBufferObjectManager = vbom;
	}
}
