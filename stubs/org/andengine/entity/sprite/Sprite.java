// Stand-in for AndEngine (GLES2-AnchorCenter): sprite sized from its texture region (0x0 without one), written from this project's callers.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
	protected final ITextureRegion mTextureRegion;

	public Sprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager vbom) {
		this(pX, pY, pTextureRegion == null ? 0 : pTextureRegion.getWidth(), pTextureRegion == null ? 0 : pTextureRegion.getHeight(), pTextureRegion, vbom);
	}

	public Sprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager vbom) {
		super(pX, pY, pWidth, pHeight);
		mTextureRegion = pTextureRegion;
		mVertexBufferObjectManager = vbom;
	}

	public ITextureRegion getTextureRegion() { return mTextureRegion; }
	/**
	 * Ignored here; AndEngine mirrors the drawn texture.
	 */
	public void setFlipped(boolean pFlippedHorizontal, boolean pFlippedVertical) {}
}
