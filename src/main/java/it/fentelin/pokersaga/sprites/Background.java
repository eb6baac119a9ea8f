/*
 * Caches a single full-screen background at a time, chosen by a layer index. getBackground reuses
 * the cached instance while the same layer is requested and its texture is still on the GPU.
 * Otherwise it unloads the old texture and loads the new one before building a replacement, so
 * only one background texture stays resident.
 */
package it.fentelin.pokersaga.sprites;

import android.util.Log;

import it.fentelin.pokersaga.MainActivity;

import org.andengine.entity.scene.background.IBackground;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class Background extends SpriteBackground
{
	public static final int SPLASH_SCREEN							= 0;

	public static Background background								=	null;
	/**
	 * Indexed by layer; slots must be filled with loaded regions before getBackground is asked for
	 * that layer.
	 */
	public static ITextureRegion[] textureRegion					=	new ITextureRegion[8];
	public static int currentBackground								=	-1;

	public Background(int layer)
	{
		// Centres the sprite at (240, 400), which is the middle of a 480x800 scene.
		super(new Sprite(480f / 2, 800f / 2, textureRegion[layer], MainActivity.getSharedInstance().getVertexBufferObjectManager()));
	}
	public static IBackground getBackground(int layer)
	{
		Log.i("Background", "request layer: " + layer + ", current layer: " + currentBackground + ", current background: " + background);
		// The hardware check forces a rebuild when the texture was dropped from the GPU, even
		// though the layer matches.
		if (currentBackground == layer && background.getSprite().getTextureRegion().getTexture().isLoadedToHardware())
		{
			Log.i("Background","current background is the same requested and is loaded...returning");
			return Background.background;
		}
		else
		{
			if (Background.background != null)
			{
				Log.i("Background","unload and dispose old background");
				// Frees the previous texture before loading the next one, so two backgrounds never
				// sit in GPU memory together.
				Background.background.getSprite().getTextureRegion().getTexture().unload();
			}

			Log.i("Background","loading background n: " + layer);
			textureRegion[layer].getTexture().load();
			Background.background = new Background(layer);
			currentBackground = layer;
			Log.i("Background","returning background: " + Background.background);
			return Background.background;
		}
	}
}
