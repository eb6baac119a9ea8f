/*
 * Button built on BaseButton with its own static texture, which must be set before the first
 * instance is created.
 */
package it.fentelin.pokersaga.sprites;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CloseButton extends BaseButton{
	
	public static ITiledTextureRegion pTextureRegion;
	
	public CloseButton(final float pX, final float pY, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}	
}
