/*
 * A tiled button that can optionally run the factory pulse modifier and attach a star glow
 * particle system as a child, so the glow follows the button.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.emitters.StarGlowParticleSystem;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SendLifeButton extends BaseButton {

	public static ITiledTextureRegion pTextureRegion;
	
	public SendLifeButton(float pX, float pY, boolean animate, boolean stars, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	
		if(animate)
			registerEntityModifier(EntityModifierFactory.getPulseModifier(this));
		if(stars)
			attachChild(new StarGlowParticleSystem(this, 1, 1).particleSystem);
	}

}
