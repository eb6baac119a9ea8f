/*
 * Pops a semi-transparent text panel up at (240, 400), holds it for part of the given duration,
 * shrinks it away, and then hides it.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.util.Utils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class InfoOverlay extends Sprite {

	public Text infoText;
	/**
	 * Must be assigned before construction, because the constructor passes it to the sprite.
	 */
	public static ITextureRegion pTextureRegion;

	public InfoOverlay(VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
		infoText = TextFactory.createYellowText(28, "", 80, pVertexBufferObjectManager);
		infoText.setPosition(getWidth()/2, getHeight()/2);
		attachChild(infoText);
		
		setVisible(false);
		setAlpha(0.9f);
	}

	public void showAnimated(Scene scene, int infoTextId, float duration) {
		setVisible(true);
		setPosition(240, 400);
		infoText.setText(Utils.getString(infoTextId));

		ScaleModifier moveIn = new ScaleModifier(0.18f, 0, 1.0f, EaseStrongOut.getInstance());
		// The hold is 60% of duration. With 2.5 the panel is on screen for 0.18 + 1.5 + 0.18 =
		// 1.86 s.
		DelayModifier delay = new DelayModifier(duration*0.6f);
		ScaleModifier moveOut = new ScaleModifier(0.18f, 1.0f, 0, EaseStrongIn.getInstance());

		// The listener sits on the whole sequence, so hiding and resetting the scale to 1 happen
		// only after the shrink. This leaves the panel ready to grow from zero on the next show.
		SequenceEntityModifier animation = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
			@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				setVisible(false);
				setScale(1.0f);
			}
		}, moveIn, delay, moveOut);
		animation.setAutoUnregisterWhenFinished(true);
		registerEntityModifier(animation);
	}
}
