// Stand-in for AndEngine (GLES2-AnchorCenter): sprite batch (draws nothing), written from this project's callers.
package org.andengine.entity.sprite.batch;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteBatch extends Entity {
	public SpriteBatch(ITexture pTexture, int pCapacity, VertexBufferObjectManager vbom) { mVertexBufferObjectManager = vbom; }

	public void draw(Sprite pSprite) {}
	public void submit() {}
}
