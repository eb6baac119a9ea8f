package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.emitters.StarGlowParticleSystem;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Prompts the player to rate the app: a glowing star image, a message and a button that closes the
 * menu with the RATE selection.
 */
public class AppRateMenu extends BaseMenuScene {

	/**
	 * Static star texture that must be assigned before renderMenuContent runs.
	 */
	public static ITextureRegion pTextureRegion;

	/**
	 * Draws in order from top to bottom: stars at three quarters of the frame's height, the
	 * message at 0.425 of it and the button at 0.15 of it.
	 */
	@Override
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);
		drawStars(pVertexBufferObjectManager);
		drawRateMessage(pVertexBufferObjectManager);
		drawRateButton(pVertexBufferObjectManager);
	}

	public void drawStars(VertexBufferObjectManager pVertexBufferObjectManager) {
		Sprite stars = new Sprite(frame.getWidth() / 2f, frame.getHeight() / 4f * 3f, pTextureRegion, pVertexBufferObjectManager);
		stars.setScale(0.75f);
		frame.attachChild(stars);
		// The particle system is attached to the stars sprite, so it moves and scales with it.
		StarGlowParticleSystem particleSystem = new StarGlowParticleSystem(stars, 0.75f, 0.6f);
		stars.attachChild(particleSystem.particleSystem);

	}

	private void drawRateMessage(VertexBufferObjectManager pVertexBufferObjectManager) {
		Text messageText = TextFactory.createYellowText(38, getString(R.string.app_rate_desc), -1, pVertexBufferObjectManager);
		setTextWrapOptions(messageText);
		// The box height is 1.3 times the wrapped text's height, so wrapping must come first.
		SubframeSprite subframeSprite = new SubframeSprite(frame.getWidth() / 2f, frame.getHeight() / 4f * 1.7f, frame.getWidth() * 0.9f, messageText.getHeightScaled() * 1.3f, null,
				pVertexBufferObjectManager);
		messageText.setPosition(subframeSprite.getWidth() / 2, subframeSprite.getHeight() / 2);
		subframeSprite.attachChild(messageText);
		frame.attachChild(subframeSprite);
	}

	private void drawRateButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton confirmButton = new ConfirmButton(frame.getWidth() / 2f, frame.getHeight() / 4f * 0.6f, getString(R.string.app_rate_rate_now), true, true,
				pVertexBufferObjectManager);
		confirmButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();
				// Records RATE before closing so the closing logic can report it as the selection.
				currentSelection = MenuSelectionType.RATE;
				closeMenu();
			}
		});
		// Without this registration the button would not receive touches.
		registerTouchArea(confirmButton);
		frame.attachChild(confirmButton);
	}

	public AppRateMenu(Scene parentScene, Camera pCamera, IMenuSceneAnimator pMenuAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(parentScene, pCamera, pMenuAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager);
	}

}
