/*
 * Asks the player to confirm leaving a level, with a message that depends on whether the level has
 * failed. renderMenuContent draws the picture and an abort button that closes the menu with the
 * CONFIRM selection. renderOpenMenuContent adds the message, which reads the level stored by
 * openMenu.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.scenes.BaseScene;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ConfirmExitMenu extends BaseMenuScene {

	/**
	 * Static image that BuyPassMenu also uses; it must be loaded before either menu draws its
	 * content.
	 */
	public static TextureRegion pTextureRegionImage;
	
	/**
	 * Set by openMenu; drawExitMessage dereferences it, so openMenu must run before
	 * renderOpenMenuContent.
	 */
	private LevelDefinition levelDefinition;
	
	public ConfirmExitMenu(BaseScene parentScene, Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator,
			MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(parentScene, pCamera, pMenuSceneAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager);
	}

	@Override
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);
		
		// Centred horizontally at the frame height minus three quarters of the image height.
		Sprite imageRegion = new Sprite(frame.getWidth() / 2f, frame.getHeight() - pTextureRegionImage.getHeight()*0.75f, 
				pTextureRegionImage, MainActivity.getSharedInstance().getVertexBufferObjectManager());
		frame.attachChild(imageRegion);
		
		ConfirmButton buttonOk = new ConfirmButton(
			frame.getWidth() / 2f,
			frame.getHeight() / 8f,
			getString(R.string.abort_game), 
			true, false, pVertexBufferObjectManager);
		buttonOk.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				GameSoundFactory.playLevelSelectionSound();
				// CONFIRM is the only selection this class sets, and only this button sets it.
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

		drawExitMessage(vertexBufferObjectManager);
	}
	
	private void drawExitMessage(VertexBufferObjectManager pVertexBufferObjectManager) {
		
		Text continueText;
		// A failed level gets a red message at size 36, otherwise a yellow one at size 34, each
		// from its own string.
		if (levelDefinition.fail())
			continueText = TextFactory.createRedText(36, getString(R.string.exit_game_ko_msg), -1, pVertexBufferObjectManager);
		else
			continueText = TextFactory.createYellowText(34, getString(R.string.exit_game_ok_msg), -1, pVertexBufferObjectManager);
		setTextWrapOptions(continueText);
		
		// The backing frame is 90% of the menu width and 1.25 times the wrapped text height,
		// placed at the frame height divided by 2.5.
		SubframeSprite associatedFrame = new SubframeSprite(frame.getWidth()/2f, frame.getHeight() / 2.5f,
				frame.getWidth() * 0.9f, continueText.getHeightScaled()*1.25f, null, pVertexBufferObjectManager);
		continueText.setPosition(associatedFrame.getWidth()/2f, associatedFrame.getHeight()/2f);
		associatedFrame.attachChild(continueText);
		
		frame.attachChild(associatedFrame);
	}
	
	/**
	 * Calls openLevelMenu instead of openMenu, so the base class also receives the level.
	 */
	public void openMenu(LevelDefinition levelDefinition, MenuListener menuListener) {
		this.levelDefinition = levelDefinition;
		
		//override with the custom text
		super.openLevelMenu(levelDefinition, menuListener);
	}
}
