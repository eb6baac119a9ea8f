/*
 * Button with a centred yellow title that can pulse after a short delay and emit star particles,
 * and whose scaling can keep the title the same size on screen.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.emitters.StarGlowParticleSystem;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.util.Utils;

import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ConfirmButton extends  BaseButton{
	
	public static ITiledTextureRegion pTextureRegion;
	public Text title;
	
	public ConfirmButton(final float pX, final float pY, String text, boolean animate, boolean stars,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		title = TextFactory.createYellowText(28, text, 30, pVertexBufferObjectManager);
		title.setPosition(getWidth() / 2, getHeight() / 2);
		this.attachChild(title);
		
		// The pulse modifier is registered 0.2 s after construction, through Utils.waitFor.
		if(animate){
			Utils.waitFor(0.2f, new Utils.WaitCompletionHandler(){
				@Override
				public void onCompletion() {
					ConfirmButton.this.registerEntityModifier(EntityModifierFactory.getPulseModifier(ConfirmButton.this));
				}});
		}
		
		if (stars){
			StarGlowParticleSystem sps = new StarGlowParticleSystem(this, 1, 1);
			this.attachChild(sps.particleSystem);
		}
	}

	/**
	 * With preserveTitleScale the title's current scale is divided by the new factor: title 1 with
	 * button 0.5 gives title 2, so it draws at the same size, and a second 0.5 call raises the
	 * title to 4.
	 */
	public void setScale(float pScaleX, float pScaleY, boolean preserveTitleScale) {
		super.setScale(pScaleX, pScaleY);
		if (preserveTitleScale) {
			title.setScale(title.getScaleX() / pScaleX, title.getScaleY() / pScaleY);
		}
	}	
}
