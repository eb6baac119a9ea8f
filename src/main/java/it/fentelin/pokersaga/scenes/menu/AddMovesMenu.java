/*
 * Offers the player a way to keep playing a level once it has run out of moves or time. openMenu
 * stores the level, then delegates to the base class; renderOpenMenuContent draws a picture, a
 * message picked from the level's state and a pulsing booster button. A click on the button
 * consumes an add-moves booster, or opens a purchase menu first when none can be used, and then
 * closes this menu with the BUY selection for the caller's listener.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.scenes.BaseScene;
import it.fentelin.pokersaga.sprites.BoosterButton;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuSceneAnimator;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AddMovesMenu extends BaseMenuScene {

	/**
	 * Static and shared by every instance, so it must be assigned before any menu renders its open
	 * content.
	 */
	public static TextureRegion pTextureRegionImage;
	private LevelDefinition levelDefinition;

	@Override
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);
	}

	@Override
	protected void renderOpenMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderOpenMenuContent(pVertexBufferObjectManager);
		// Centred horizontally, with its centre 0.85 of the image's own height below the frame's
		// top edge.
		Sprite image = new Sprite(frame.getWidth() / 2f, frame.getHeight() - (pTextureRegionImage.getHeight() * 0.85f), pTextureRegionImage, MainActivity.getSharedInstance().getVertexBufferObjectManager());
		frame.attachChild(image);
		drawExitMessage(pVertexBufferObjectManager);
		drawBuyButton(pVertexBufferObjectManager);
	}

	/**
	 * Reads levelDefinition, so it depends on openMenu having stored the level first.
	 */
	private void drawExitMessage(VertexBufferObjectManager pVertexBufferObjectManager) {
		int msgKey;
		// A time trial with moves can end either way: with secondsLeft at 0 the time-over text is
		// shown, otherwise moves ran out while time remained.
		if (levelDefinition.isTimeTrialWithMoves())
			if (levelDefinition.secondsLeft < 1)
				msgKey = R.string.add_move_time_time_over_msg;
			else
				msgKey = R.string.add_move_time_move_over_msg;
		else if (levelDefinition.isTimeTrial())
			msgKey = R.string.add_time_msg;
		else
			msgKey = R.string.add_move_msg;
		Text messageText = TextFactory.createRedText(30, getString(msgKey), -1, pVertexBufferObjectManager);
		setTextWrapOptions(messageText);
		// The subframe is sized from the wrapped text (1.15 times its height), so the text must be
		// wrapped before this line.
		SubframeSprite subframeSprite = new SubframeSprite(frame.getWidth() / 2f, frame.getHeight() / 2.2f, frame.getWidth() * 0.9f, messageText.getHeightScaled() * 1.15f, null,
				pVertexBufferObjectManager);
		messageText.setPosition(subframeSprite.getWidth() / 2, subframeSprite.getHeight() / 2);
		subframeSprite.attachChild(messageText);
		frame.attachChild(subframeSprite);
	}

	public void drawBuyButton(final VertexBufferObjectManager pVertexBufferObjectManager) {
		final BoosterButton bonusButton = new BoosterButton(BoosterType.BONUS_ADD_MOVES, frame.getWidth() / 2, frame.getHeight() / 6f, pVertexBufferObjectManager);
		bonusButton.registerEntityModifier(EntityModifierFactory.getPulseModifier(bonusButton));
		bonusButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();
				final UserPreferences userPreferences = MainActivity.getSharedInstance().userPreferences;
				// When a booster is consumed, the menu closes at once with BUY; otherwise the
				// purchase menu is opened.
				if (userPreferences.useBooster(BoosterType.BONUS_ADD_MOVES)) {
					currentSelection = MenuSelectionType.BUY;
					closeMenu();
				} else {
					BuyBoosterMenu buyBonusMenu = new BuyBoosterMenu(AddMovesMenu.this, BoosterType.BONUS_ADD_MOVES, MainActivity.getSharedInstance().camera, new AlphaMenuSceneAnimator(), null,
							pVertexBufferObjectManager);
					buyBonusMenu.openMenu(new MenuListener() {

						@Override
						public void onSelection(MenuSelectionType selection) {
							// After a purchase the button's booster display is refreshed and the
							// new booster is consumed, then this menu closes as in the direct
							// case.
							bonusButton.updateBooster();
							userPreferences.useBooster(BoosterType.BONUS_ADD_MOVES);
							currentSelection = MenuSelectionType.BUY;
							closeMenu();
						}

						@Override
						public void onCancel() {
						}

					});
				}

			}
		});
		// Registered as a touch area so that its click listener can fire.
		registerTouchArea(bonusButton);
		frame.attachChild(bonusButton);

	}

	/**
	 * The level is stored before delegating because drawExitMessage reads it when the open content
	 * is rendered.
	 */
	public void openMenu(LevelDefinition levelDefinition, MenuListener listener) {
		this.levelDefinition = levelDefinition;
		super.openLevelMenu(levelDefinition, listener);
	}

	public AddMovesMenu(BaseScene parentScene, Camera pCamera, IMenuSceneAnimator pMenuAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(parentScene, pCamera, pMenuAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager);
	}

}
