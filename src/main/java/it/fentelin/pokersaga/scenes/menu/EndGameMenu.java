/*
 * Shows a completion screen: a world picture with a tilted, pulsing "completed" label and a star
 * glow effect, an OK button that closes the menu with the CONFIRM selection, and a yellow end-game
 * message. renderMenuContent builds the picture and the button. renderOpenMenuContent adds the
 * message inside a backing frame sized from the wrapped text.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.emitters.StarGlowParticleSystem;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.scenes.BaseScene;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class EndGameMenu extends BaseMenuScene {
	
	/**
	 * Static world texture; it must be loaded before the content is drawn, because the picture's
	 * size and position come from it.
	 */
	public static ITextureRegion pTextureRegionWorld;
	
	public EndGameMenu(BaseScene parentScene, Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator,
			MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(parentScene, pCamera, pMenuSceneAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager);
	}

	@Override
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);
		
		// A plain entity the size of the texture groups the picture, label and particles so they
		// share one local origin. It sits at the frame height minus the texture height divided by
		// 1.35.
		Entity world = new Entity(frame.getWidth() / 2f, frame.getHeight() - pTextureRegionWorld.getHeight()/1.35f, 
				pTextureRegionWorld.getWidth(), pTextureRegionWorld.getHeight());
		
		Sprite spriteWorld = new Sprite(world.getWidth()/2f, world.getHeight()/2f, 
				pTextureRegionWorld, pVertexBufferObjectManager);
		world.attachChild(spriteWorld);
		
		Text text = TextFactory.createRedText(44, getString(R.string.completed), -1, pVertexBufferObjectManager);
		// The label is centred on the picture, rotated by -15 degrees, and keeps pulsing through
		// the modifier registered below.
		text.setPosition(world.getWidth() / 2f, world.getHeight()/2f);
		text.setRotation(-15f); 
		world.attachChild(text);
		
		text.registerEntityModifier(EntityModifierFactory.getPulseModifier(text));
		
		// The star glow system is given the world entity, and its particleSystem is attached as
		// another child of that same group.
		world.attachChild(new StarGlowParticleSystem(world, 1f, 1f).particleSystem);
		
		frame.attachChild(world);
		
		ConfirmButton buttonOk = new ConfirmButton(
				frame.getWidth() / 2f,
				frame.getHeight() / 9f,
				getString(R.string.ok), 
				true, true, pVertexBufferObjectManager);
		buttonOk.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				GameSoundFactory.playLevelSelectionSound();
				// CONFIRM is the only selection this menu sets.
				currentSelection = MenuSelectionType.CONFIRM;
				closeMenu();
			}
		});
		registerTouchArea(buttonOk);
		frame.attachChild(buttonOk);
	}
	
	@Override
	protected void renderOpenMenuContent(VertexBufferObjectManager vertexBufferObjectManager) {
		super.renderOpenMenuContent(vertexBufferObjectManager);

		drawMenuMessage(vertexBufferObjectManager);
	}
	
	private void drawMenuMessage(VertexBufferObjectManager pVertexBufferObjectManager) {
		
		// Yellow text at size 29; wrapping is set before its scaled height is used to size the
		// frame.
		Text continueText = TextFactory.createYellowText(29, getString(R.string.end_game_text), -1, pVertexBufferObjectManager);
			
		setTextWrapOptions(continueText);
		// The frame is 90% of the menu width and 1.15 times the text height, placed at the frame
		// height divided by 2.55; the text is centred in the frame's local coordinates.
		SubframeSprite associatedFrame = new SubframeSprite(frame.getWidth()/2f, frame.getHeight() / 2.55f,
				frame.getWidth() * 0.9f, continueText.getHeightScaled()*1.15f, null, pVertexBufferObjectManager);
		continueText.setPosition(associatedFrame.getWidth()/2f, associatedFrame.getHeight()/2f);
		associatedFrame.attachChild(continueText);
		
		frame.attachChild(associatedFrame);
	}
}
