/*
 * Shows a confirmation bar that slides into view when a booster is picked and asks the player yes
 * or no. show records the chosen BoosterButton and animates the bar in. Pressing no restores table
 * movement and leaves pointer mode. Pressing yes hides the bar, plays the booster on the shared
 * table, spends one use in the user preferences and refreshes the button. The yes handler reads
 * bonusButton, so show must run before yes is pressed.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class BonusConfirmButtonBar extends Sprite 
{
	public static ITextureRegion	pTextureRegion;

	public Text		bonusText;
	public BoosterButton bonusButton;
	private ConfirmButton	yesButton;
	private ConfirmButton	noButton;
	/**
	 * Set by show and cleared by hide as soon as each animation starts, not when it ends.
	 */
	public boolean opened;

	private GameScene	gameScene;

	public BonusConfirmButtonBar(GameScene pScene, final VertexBufferObjectManager vertexBufferObjectManager) 
	{
		// Starts with its centre half its height below y = 0, so the whole bar sits past that edge
		// until it is shown.
		super(240, -pTextureRegion.getHeight()/2, pTextureRegion, vertexBufferObjectManager);

		this.gameScene = pScene;

		bonusText = TextFactory.createRedText(20, "", 60, vertexBufferObjectManager);
		bonusText.setPosition(getWidth()/2, getHeight()-(bonusText.getHeight()/3.2f));
		attachChild(bonusText);

		noButton = new ConfirmButton(getWidth()*0.3f, getHeight()/2.5f, Utils.getString(R.string.no), false, false, vertexBufferObjectManager);
		attachChild(noButton);
		noButton.setScale(0.5f, 0.6f, true);
		// Both buttons have to be registered on the scene as touch areas, or they never receive
		// clicks.
		gameScene.registerTouchArea(noButton);
		noButton.setOnClickListener(new ButtonSprite.OnClickListener() 
		{
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				cancelAndHide();
			}
		});

		yesButton = new ConfirmButton(getWidth()*0.7f, getHeight()/2.5f, Utils.getString(R.string.yes), false, true, vertexBufferObjectManager);
		attachChild(yesButton);
		yesButton.setScale(0.5f, 0.6f, true);
		gameScene.registerTouchArea(yesButton);
		yesButton.setOnClickListener(new ButtonSprite.OnClickListener() 
		{
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				GameSoundFactory.playLevelSelectionSound();
				hide();
				// The booster is played before its use is counted, and updateBooster then reads
				// the reduced amount.
				GameScene.table.playBonus(bonusButton);
				MainActivity.getSharedInstance().userPreferences.useBooster(bonusButton.bonusType);
                bonusButton.updateBooster();
			}
		});
	}

	public void show(BoosterButton bonusButton)
	{
		opened = true;
		bonusText.setText(Utils.getStringByName(bonusButton.bonusType.title));
		this.bonusButton = bonusButton;

		// Slides the centre from -h/2 to +h/2 over 0.45 s with a strong ease-out, so the bar comes
		// to rest with its edge on y = 0.
		MoveModifier moveIn = new MoveModifier(0.15f*3, 240, -getHeight()/2, 240, pTextureRegion.getHeight()/2,  EaseStrongOut.getInstance());
		moveIn.setAutoUnregisterWhenFinished(true);
		registerEntityModifier(moveIn);
	}

	public void hide()
	{
		opened = false;
		// Reverses the show path in 0.15 s, a third of the show time.
		MoveModifier moveOut = new MoveModifier(0.15f, 240, pTextureRegion.getHeight()/2, 240, -getHeight()/2,  EaseStrongIn.getInstance());
		moveOut.setAutoUnregisterWhenFinished(true);
		registerEntityModifier(moveOut);
	}
	
	public void cancelAndHide() 
	{
		// Gives the table back its ability to move before pointer mode is switched off.
		GameScene.table.canMove = true;

		GameSoundFactory.playLevelSelectionSound();
		GameScene.table.bonusPointerModeOff();
		hide();	
	}
	
	/**
	 * Moves the bar to a new scene. It stops running animations, detaches the bar from its old
	 * parent and registers both buttons on the new scene's touch list. The caller has to attach
	 * the bar again.
	 */
	public void update(GameScene pScene)
	{
		this.gameScene = pScene;
		clearEntityModifiers();
		clearUpdateHandlers();
		detachSelf();
		gameScene.registerTouchArea(yesButton);
		gameScene.registerTouchArea(noButton);
	}
}
