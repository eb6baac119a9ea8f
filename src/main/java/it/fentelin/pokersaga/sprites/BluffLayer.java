/*
 * Overlays a marker tile on a card and shows it only while the card is a bluff and face up.
 */
package it.fentelin.pokersaga.sprites;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BluffLayer extends TiledSprite 
{

	private final static int BLUFF_LAYER_TILE = 62;

	private Card card;

	public BluffLayer(Card card, VertexBufferObjectManager vertexBufferObjectManager) 
	{
		// Reuses the card's tiled texture and sits at the card's centre.
		super(card.getWidth()/2, card.getHeight()/2, Card.pTextureRegion, vertexBufferObjectManager);

		this.card = card;

		setCurrentTileIndex(BLUFF_LAYER_TILE);
	}

	/**
	 * Attaches to the card only when the card has no parent yet, because AndEngine rejects
	 * attaching an entity that already has a parent. It then refreshes visibility whether or not
	 * it attached.
	 */
	public void attachIfBluff() 
	{
		if (card.isBluff())
		{
			if (getParent() == null)
				card.attachChild(this);
		}
		
		updateLayer();
	}

	public void updateLayer() 
	{
		if (card.isBluff() && !card.isCovered())
			setVisible(true);
		else
			setVisible(false);
	}

	public void detachAll() 
	{
		detachSelf();
	}
}
