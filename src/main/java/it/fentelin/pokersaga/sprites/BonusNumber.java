/*
 * Draws a badge near a booster button's corner that shows how many uses the player has left, read
 * live from the shared user preferences.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BonusNumber extends Sprite {

	public static ITextureRegion	pTextureRegionBonus;

	public Text text;
	public BoosterButton button;

	public BonusNumber(BoosterButton button, VertexBufferObjectManager vertexBufferObjectManager) {
		// Placed at 80% of the button's width and height, which puts it toward one corner.
		super(button.getWidth()*0.8f, button.getHeight()*0.8f, pTextureRegionBonus, vertexBufferObjectManager);

		this.button = button;

		text = TextFactory.createRedText(36, "", 2, vertexBufferObjectManager);
		text.setPosition(getWidth()/2, getHeight()/2);
		attachChild(text);

		setAlpha(0.9f);

		setBonusText();
	}

	/**
	 * A zero amount shows "+" instead of "0"; for example, 0 gives "+" and 3 gives "3".
	 */
	public void setBonusText() {
		int amount = getAmount();
		if( amount == 0)
			text.setText("+");
		else
			text.setText( "" + amount );
	}

	public int getAmount()
	{
		// The amount list is indexed by the booster type's ordinal, so its order must match the
		// BoosterType enum.
		return MainActivity.getSharedInstance().userPreferences.boosterAmount[button.bonusType.ordinal()].getAmount();
	}
}
