// Stand-in for AndEngine (GLES2-AnchorCenter): background showing a sprite, written from this project's callers.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground implements IBackground {
	private final Sprite mSprite;

	public SpriteBackground(Sprite pSprite) { mSprite = pSprite; }

	public Sprite getSprite() { return mSprite; }
}
