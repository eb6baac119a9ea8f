/*
 * Builds a user's avatar picture with a callout graphic layered over it. The group is sized to the
 * callout. The picture comes from the user's own sprite, or from a shared default when there is no
 * user.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.model.User;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Avatar extends Entity {

    public static ITextureRegion pTextureRegionDefaultAvatar;
    public static ITextureRegion pTextureRegionCallout;

    /**
     * Stays null when no user is given; getTextureRegion then falls back to the shared default.
     */
    private ITextureRegion pTextureRegionAvatar;

    public Avatar(User user, VertexBufferObjectManager vertexBufferObjectManager) {
        super(0, 0, pTextureRegionCallout.getWidth(), pTextureRegionCallout.getHeight());

        if (user != null) {
            pTextureRegionAvatar = user.getAvatarSprite().getTextureRegion();
        }

        // The picture is attached before the callout, so the callout draws on top of it.
        Sprite avatarImage = new Sprite(0, 6, getTextureRegion(), vertexBufferObjectManager);
        this.attachChild(avatarImage);

        final float AVATAR_IMAGE_WIDTH  = 32;
        final float AVATAR_IMAGE_HEIGHT = 32;

        // Scales any source texture to 32x32 pixels; for example, a 64x64 texture gets a scale of
        // 0.5 on each axis.
        avatarImage.setScale(AVATAR_IMAGE_WIDTH / getTextureRegion().getWidth(), AVATAR_IMAGE_HEIGHT / getTextureRegion().getHeight());

        Sprite callout = new Sprite(0, 0, pTextureRegionCallout, vertexBufferObjectManager);
        this.attachChild(callout);
    }

    /**
     * Returns the user's region if one was set, otherwise the default region.
     */
    public ITextureRegion getTextureRegion() {
        return pTextureRegionAvatar != null?  pTextureRegionAvatar : pTextureRegionDefaultAvatar;
    }
}
