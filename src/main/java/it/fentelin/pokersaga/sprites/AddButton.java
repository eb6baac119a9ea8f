/*
 * Defines a button that takes its look from one class-wide tiled texture region, so that region
 * must be assigned before any instance is built.
 */
package it.fentelin.pokersaga.sprites;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AddButton extends BaseButton {

	public static ITiledTextureRegion pTextureRegion;

	public AddButton(float pX, float pY, String text, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

}
