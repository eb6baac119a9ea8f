// Stand-in for AndEngine (GLES2-AnchorCenter): button: clicks on UP after a DOWN on it, while enabled and visible, written from this project's callers.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
	private OnClickListener mOnClickListener;
	private boolean mEnabled = true, mPressed;

	// Pressed/disabled regions only change the look, which is not kept.
	public ButtonSprite(float x, float y, ITextureRegion normal, VertexBufferObjectManager vbom) { this(x, y, tiled(normal), vbom, null); }
	public ButtonSprite(float x, float y, ITextureRegion normal, VertexBufferObjectManager vbom, OnClickListener l) { this(x, y, tiled(normal), vbom, l); }
	public ButtonSprite(float x, float y, ITextureRegion normal, ITextureRegion pressed, VertexBufferObjectManager vbom) { this(x, y, tiled(normal), vbom, null); }
	public ButtonSprite(float x, float y, ITextureRegion normal, ITextureRegion pressed, VertexBufferObjectManager vbom, OnClickListener l) { this(x, y, tiled(normal), vbom, l); }
	public ButtonSprite(float x, float y, ITextureRegion normal, ITextureRegion pressed, ITextureRegion disabled, VertexBufferObjectManager vbom) { this(x, y, tiled(normal), vbom, null); }
	public ButtonSprite(float x, float y, ITextureRegion normal, ITextureRegion pressed, ITextureRegion disabled, VertexBufferObjectManager vbom, OnClickListener l) { this(x, y, tiled(normal), vbom, l); }
	public ButtonSprite(float x, float y, ITiledTextureRegion region, VertexBufferObjectManager vbom) { this(x, y, region, vbom, null); }

	public ButtonSprite(float x, float y, ITiledTextureRegion region, VertexBufferObjectManager vbom, OnClickListener l) {
		super(x, y, region, vbom);
		mOnClickListener = l;
	}

	/** The normal state's region (which sets the size) as a one-tile region. */
	private static ITiledTextureRegion tiled(ITextureRegion pRegion) {
		return pRegion == null ? null : new TiledTextureRegion(pRegion.getTexture(), pRegion.getWidth(), pRegion.getHeight(), 1, 1);
	}

	public boolean isEnabled() { return mEnabled; }
	/**
	 * Only the flag changes here; AndEngine also switches the button to its disabled or normal
	 * state and tile.
	 */
	public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }
	public void setOnClickListener(OnClickListener pOnClickListener) { mOnClickListener = pOnClickListener; }

	/** False while invisible. */
	@Override public boolean contains(float pX, float pY) { return isVisible() && super.contains(pX, pY); }

	@Override public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!mEnabled) mPressed = false;
		else if (pSceneTouchEvent.isActionDown()) mPressed = true;
		else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) mPressed = false;
		else if (pSceneTouchEvent.isActionUp() && mPressed) {
			mPressed = false;
			if (mOnClickListener != null) mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		return true;
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
