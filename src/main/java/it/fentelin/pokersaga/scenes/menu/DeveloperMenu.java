/*
 * Builds a debug options menu of buttons that edit game state directly. renderMenuContent stacks
 * ten buttons at tenths of the frame height, from slot 10 (clear current level) down to slot 1
 * (Facebook logout). Every button except logout plays the selection sound. Most handlers change
 * the shared UserPreferences on MainActivity and then refresh the player banner. The clear and
 * suggest buttons act only while the current scene is a GameScene.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.util.FacebookManager;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class DeveloperMenu extends BaseMenuScene {

	public DeveloperMenu(Scene parentScene, Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator,
			MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(parentScene, pCamera, pMenuSceneAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager);
	}
	
	@Override
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);

		// Slots used: 10 clear, 9 suggest, 8 to 3 the counter buttons, 2 reset, 1 logout. Each
		// slot number times a tenth of the frame height gives the button's vertical position.
		drawClearPlayedLevel(pVertexBufferObjectManager);
		
		drawEnableSuggest(pVertexBufferObjectManager);
		
		// Lives and golds change by one, fishes by ten, with a negative amount for each decrement.
		drawGenericButton(8, "Increment life", BuyItem.BuyType.BUY_LIFES, 1, pVertexBufferObjectManager);
		drawGenericButton(7, "Decrement life", BuyItem.BuyType.BUY_LIFES, -1, pVertexBufferObjectManager);
		drawGenericButton(6, "Increment fishes", BuyItem.BuyType.BUY_FISHES, 10, pVertexBufferObjectManager);
		drawGenericButton(5, "Decrement fishes", BuyItem.BuyType.BUY_FISHES, -10, pVertexBufferObjectManager);
		drawGenericButton(4, "Increment golds", BuyItem.BuyType.BUY_GOLD, 1, pVertexBufferObjectManager);
		drawGenericButton(3, "Decrement golds", BuyItem.BuyType.BUY_GOLD, -1, pVertexBufferObjectManager);
		
		drawResetButton(pVertexBufferObjectManager);

		drawFacebookLogoutButton(pVertexBufferObjectManager);
	}
	
	public void openMenu(MenuListener menuListener) {
		
		//override with the custom text
		super.openMenu(getString(R.string.options), menuListener);
	}
	
	/**
	 * pos is a slot from 1 to 10; with a frame 800 high, pos 8 puts the button at 800 / 10 * 8 =
	 * 640. Every button in this menu is scaled to 0.75.
	 */
	public void drawGenericButton(int pos, 
			String label, final BuyItem.BuyType buyType, final int amount,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton buttonOk = new ConfirmButton(
				frame.getWidth() / 2f,
				frame.getHeight() / 10f * pos,
				label, false, false, pVertexBufferObjectManager);
		buttonOk.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				GameSoundFactory.playLevelSelectionSound();
				
				UserPreferences prefs = MainActivity.getSharedInstance().userPreferences;
				// prefs.lives is indexed by the BuyType ordinal, so its entries must follow the
				// enum order; the amount is added as given, negative for the decrement buttons.
				prefs.lives[buyType.ordinal()].addAmount(amount);
				
				// Refreshes the banner so the changed counter shows at once.
				updatePlayerInfoBannerValues();
			}
		});
		buttonOk.setScale(0.75f);
		registerTouchArea(buttonOk);
		frame.attachChild(buttonOk);
	}

	private void drawClearPlayedLevel(VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton buttonOk = new ConfirmButton(
				frame.getWidth() / 2f,
				frame.getHeight() / 10f * 10,
				"Clear current level", false, false,  pVertexBufferObjectManager);
		buttonOk.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				GameSoundFactory.playLevelSelectionSound();
				
				// Acts only while a GameScene runs. The level is read from the static
				// GameScene.table.
				if (MainActivity.getSharedInstance().getCurrentScene() instanceof GameScene) {
					LevelDefinition levelDef = GameScene.table.levelDefinition;
					// Integer.valueOf makes the argument an object, so remove drops the entry
					// equal to the level number; on a List, a plain int would be taken as an
					// index.
					MainActivity.getSharedInstance().userPreferences.playedLevels.remove(Integer.valueOf(levelDef.levelNumber));

				}				
			}
		});
		buttonOk.setScale(0.75f);
		registerTouchArea(buttonOk);
		frame.attachChild(buttonOk);
	}
	
	private void drawEnableSuggest(VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton buttonOk = new ConfirmButton(
				frame.getWidth() / 2f,
				frame.getHeight() / 10f * 9f,
				"Enable suggest", false, false,  pVertexBufferObjectManager);
		buttonOk.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				GameSoundFactory.playLevelSelectionSound();
				
				// Checks the activity's current scene, as the clear button does.
				Scene scene = MainActivity.getSharedInstance().getCurrentScene();
				if (scene instanceof GameScene) {
					LevelDefinition levelDef = GameScene.table.levelDefinition;
					
					// Changes the running table's level definition in place: suggestion type
					// MOST_USEFUL, a 3 second interval, and change values of 1.
					levelDef.timeMoveSuggestChange = 1.f;
					levelDef.timeMoveSuggestReduceChange = 1.f;
					levelDef.timeMoveSuggestSecs = 3.f;
					levelDef.cardMoveSuggestChange = 1.f;
					levelDef.suggestType = LevelDefinition.SuggestType.MOST_USEFUL;
					
					// Copies the new interval into the table's suggestion timer, which holds its
					// own seconds value.
					GameScene.table.timerSuggestMove.setTimerSeconds(levelDef.timeMoveSuggestSecs);
				}				
			}
		});
		buttonOk.setScale(0.75f);
		registerTouchArea(buttonOk);
		frame.attachChild(buttonOk);
	}

	public void drawResetButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton buttonOk = new ConfirmButton(
				frame.getWidth() / 2f,
				frame.getHeight() / 10f * 2f,
				"Reset user preferences", false, false,  pVertexBufferObjectManager);
		buttonOk.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				GameSoundFactory.playLevelSelectionSound();
				
				// Replaces the shared preferences with a freshly initialised instance; code that
				// kept a reference to the old object still sees the old values.
				MainActivity.getSharedInstance().userPreferences = new UserPreferences().init();
				updatePlayerInfoBannerValues();
				
			}
		});
		buttonOk.setScale(0.75f);
		registerTouchArea(buttonOk);
		frame.attachChild(buttonOk);
	}
	
	public void drawFacebookLogoutButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton buttonOk = new ConfirmButton(
				frame.getWidth() / 2f,
				frame.getHeight() / 10f * 1f,
				"Facebook logout", false, false,  pVertexBufferObjectManager);
		buttonOk.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// Unlike the other buttons, this one plays no sound and leaves the banner
				// unchanged.
				FacebookManager.onClickLogout();
			}
		});
		buttonOk.setScale(0.75f);
		registerTouchArea(buttonOk);
		frame.attachChild(buttonOk);
	}
}
