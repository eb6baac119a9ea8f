/*
 * Login button with a centred yellow title, an optional pulse and star particles, whose click
 * calls FacebookManager.onClickLogin. It keeps the scene it was built for, registers itself there
 * as a touch area when attached and unregisters when detached, so clicks arrive only while it is
 * in the entity tree.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.emitters.StarGlowParticleSystem;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.util.FacebookManager;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class FacebookLoginButton extends BaseButton {
	
	public static ITiledTextureRegion pTextureRegion;
	public Text title;
	private Scene scene;
		
	public FacebookLoginButton(final Scene scene, final float pX, final float pY, String text, boolean animate, boolean stars,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		
		title = TextFactory.createYellowText(28, text, 30, pVertexBufferObjectManager);
		title.setPosition(getWidth() / 2, getHeight() / 2);
		this.scene = scene;
		this.attachChild(title);
		
		if(animate){
			// The pulse starts at once, with no delay as in ConfirmButton.
			this.registerEntityModifier(EntityModifierFactory.getPulseModifier(FacebookLoginButton.this));
		}
		
		if (stars){
			StarGlowParticleSystem sps = new StarGlowParticleSystem(this, 1, 1);
			this.attachChild(sps.particleSystem);
		}
		
		this.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				 FacebookManager.onClickLogin();				
			}
		});
	}


	/**
	 * Divides the title's current scale by the new factor so its drawn size stays the same;
	 * repeated calls keep dividing the title scale.
	 */
	public void setScale(float pScaleX, float pScaleY, boolean preserveTitleScale) {
		super.setScale(pScaleX, pScaleY);
		if (preserveTitleScale) {
			title.setScale(title.getScaleX() / pScaleX, title.getScaleY() / pScaleY);
		}
	}
	
	/**
	 * Touch registration follows attachment, so the scene passed to the constructor must not be
	 * null.
	 */
	@Override
	public void onAttached() {
		super.onAttached();
		scene.registerTouchArea(this);
	}

	@Override
	public void onDetached() {
		super.onDetached();
		scene.unregisterTouchArea(this);
	}	
}
