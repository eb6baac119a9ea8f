/*
 * A nine-slice panel with an optional red title near its top edge. getCenterY reports a vertical
 * centre for the content area that excludes the title's height.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.fonts.TextFactory;

import org.andengine.entity.sprite.NineSliceSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class SubframeSprite extends NineSliceSprite {

	public static final Color COLOR = new Color(0.109375f, 0.98828125f, 0.6875f);
	public static ITextureRegion pTextureRegion;
	
	//Testo del titolo
	private Text titleText;
	
	public SubframeSprite(float pX, float pY, float width, float height, String title, VertexBufferObjectManager pVertexBufferObjectManager) {
		// Each inset is close to half the texture: left and bottom are 1/2.1 of it, top and right
		// 1/1.9. Almost the whole texture becomes corners, and only a thin centre strip stretches.
		super(pX, pY, width, height, pTextureRegion, 
				pTextureRegion.getWidth() / 2.1f, pTextureRegion.getHeight() / 1.9f, pTextureRegion.getWidth() / 1.9f, pTextureRegion.getHeight() / 2.1f, 
				pVertexBufferObjectManager);

		// titleText stays null without a title; getCenterY then centres in the whole height.
		if(title != null) {
			//Titolo
			titleText = createText(title, pVertexBufferObjectManager);
			// The title is centred horizontally, with its centre two thirds of its own height
			// below the top edge.
			titleText.setPosition(getWidth() / 2f, getHeight() - titleText.getHeightScaled() / 1.5f);
			attachChild(titleText);
		}
	}
	
	public Text createText(String title, VertexBufferObjectManager pVertexBufferObjectManager) {
		return TextFactory.createRedText(18, title, -1, pVertexBufferObjectManager);
	}
	
	public float getCenterY() {
		// For height 200 and a 30-high title this gives (200 - 30) / 1.9 ≈ 89.5. Without a title
		// it gives 200 / 1.9 ≈ 105.3.
		return (getHeight() - (titleText == null ? 0 : titleText.getHeightScaled())) / 1.9f;
	}
}
