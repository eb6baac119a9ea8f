/*
 * Thin subclass of AndEngine's ButtonSprite that gives the game's buttons a shared type. Every
 * constructor forwards its arguments unchanged and adds no state of its own. Subclasses can
 * therefore choose between separate regions for each state and one tiled region.
 */
package it.fentelin.pokersaga.sprites;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BaseButton extends ButtonSprite 
{
	/**
	 * Separate normal, pressed and disabled regions, with a click listener attached at
	 * construction.
	 */
	public BaseButton(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion, ITextureRegion pDisabledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ButtonSprite.OnClickListener pOnClickListener) 
	{
		super(pX, pY, pNormalTextureRegion, pPressedTextureRegion, pDisabledTextureRegion, pVertexBufferObjectManager, pOnClickListener);
	}

	/**
	 * Same three-region form without a listener; one can be set later with setOnClickListener.
	 */
	public BaseButton(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion, ITextureRegion pDisabledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) 
	{
		super(pX, pY, pNormalTextureRegion, pPressedTextureRegion, pDisabledTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * Normal and pressed regions only, with a listener; the button has no distinct disabled look.
	 */
	public BaseButton(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ButtonSprite.OnClickListener pOnClickListener) 
	{
		super(pX, pY, pNormalTextureRegion, pPressedTextureRegion, pVertexBufferObjectManager, pOnClickListener);
	}

	public BaseButton(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) 
	{
		super(pX, pY, pNormalTextureRegion, pPressedTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * A single region used for every state, so presses give no visual change unless something else
	 * alters the sprite.
	 */
	public BaseButton(float pX, float pY, ITextureRegion pNormalTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ButtonSprite.OnClickListener pOnClickListener) 
	{
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager, pOnClickListener);
	}

	public BaseButton(float pX, float pY, ITextureRegion pNormalTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) 
	{
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * Tiled form: ButtonSprite takes the normal, pressed and disabled looks from successive tiles
	 * of the one region. AddButton and BoosterButton rely on this form.
	 */
	public BaseButton(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ButtonSprite.OnClickListener pOnClickListener) 
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pOnClickListener);
	}

	public BaseButton(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) 
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}
}
