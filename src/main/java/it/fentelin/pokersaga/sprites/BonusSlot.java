/*
 * Draws a small badge on a card that shows the card's bonus value.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.fonts.TextFactory;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BonusSlot extends Sprite {

	public static ITextureRegion	pTextureRegionBonus;

	public Card card;
	public Text text;

	public BonusSlot(Card card, VertexBufferObjectManager vertexBufferObjectManager) {
		// Placed at 85% of the card's width and 90% of its height, then scaled to 75%.
		super(card.getWidth()*0.85f, card.getHeight()*0.9f, pTextureRegionBonus, vertexBufferObjectManager);

		this.card = card;

		text = TextFactory.createYellowText(30, "" + card.card.bonus, 3, vertexBufferObjectManager);
		text.setPosition(getWidth()/2, getHeight()/2);
		attachChild(text);

		setBonusText();
		setScale(0.75f);

		setAlpha(0.9f);
	}

	/**
	 * Reads the bonus again on each call, so callers must call this after the card's bonus
	 * changes.
	 */
	public void setBonusText() {
		text.setText(""+card.card.bonus);
	}

}
