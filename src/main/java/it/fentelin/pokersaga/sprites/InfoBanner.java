/*
 * Slides a text banner down to the middle of the screen, holds it, and then slides it back up to
 * where it started.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.util.Utils;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class InfoBanner extends Sprite {

	public Text infoText;
	public static ITextureRegion pTextureRegion;

	public InfoBanner(VertexBufferObjectManager pVertexBufferObjectManager) {
		// Starts far off-screen with culling on, so nothing is drawn before the first show.
		super(-10000, 800, pTextureRegion, pVertexBufferObjectManager);
		infoText = TextFactory.createYellowText(28, "", 80, pVertexBufferObjectManager);
		infoText.setPosition(getWidth()/2, getHeight()/2);
		attachChild(infoText);

		setCullingEnabled(true);
	}

	public void showAnimated(Scene scene, int infoTextId, float duration) {
		setPosition(0, 800);
		infoText.setText(Utils.getString(infoTextId));

		// Both moves start or end at y = 800 + height/2 and stop at 400. With duration 2 the hold
		// is 1.2 s and the whole run takes 0.45 + 1.2 + 0.45 = 2.1 s.
		MoveModifier moveIn = new MoveModifier(0.45000002f, getWidth()/2, getHeight()/2+800, getWidth()/2, 400, EaseStrongOut.getInstance());
		DelayModifier delay = new DelayModifier(duration*0.6f);
		MoveModifier moveOut = new MoveModifier(0.45000002f, getWidth()/2, 400, getWidth()/2, 800+getHeight()/2, EaseStrongIn.getInstance());

		SequenceEntityModifier animation = new SequenceEntityModifier(moveIn, delay, moveOut);
		animation.setAutoUnregisterWhenFinished(true);
		registerEntityModifier(animation);
	}
}
