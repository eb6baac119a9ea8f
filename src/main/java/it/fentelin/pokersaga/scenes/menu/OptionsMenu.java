/*
 * Builds the options screen: the logo, on/off buttons for sound, music and suggestions, a Facebook
 * login section, an info button and, only in developer mode, a developer button, all centred on
 * the frame at fixed fractions of its height. Each on/off button flips its flag in the shared user
 * preferences, plays the selection sound and re-reads the flag to redraw a red slash through the
 * button with updateSoundIcon. The same refresh also runs once right after the button is attached,
 * so the start state shows. The info and developer buttons open child menus with this menu as
 * parent and share its camera, animator and click listener.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class OptionsMenu extends BaseMenuScene {

// ------------------------------ FIELDS ------------------------------

	private final static int RED_RECT_TAG = 9357;

// --------------------------- CONSTRUCTORS ---------------------------

	public OptionsMenu( Scene parentScene, Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager ) {
		super( parentScene, pCamera, pMenuSceneAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager );
	}

// -------------------------- OTHER METHODS --------------------------

	@Override
	protected void renderMenuContent( VertexBufferObjectManager pVertexBufferObjectManager ) {
		// Base content is drawn first; every draw method below reads frame's width and height, so
		// frame must be set by this point.
		super.renderMenuContent( pVertexBufferObjectManager );
		Utils.attachLogoTo( frame );
		drawSoundButton( pVertexBufferObjectManager );
		drawMusicButton( pVertexBufferObjectManager );
		drawSuggestButton( pVertexBufferObjectManager );
		// No level is passed, and LOGIN_ONLY asks the section for the login part only.
		drawFacebookSection( null, FacebookSectionType.LOGIN_ONLY, pVertexBufferObjectManager );
		drawInfoButton( pVertexBufferObjectManager );
		// The developer button sits at 6/8 of the frame height, above all the other buttons.
		if ( MainActivity.DEVELOPER_MODE ) {
			drawDeveloperButton( pVertexBufferObjectManager );
		}
	}

	public void openMenu( MenuListener listener ) {
		super.openMenu( getString( R.string.options ), listener );
	}

	public void drawSoundButton( VertexBufferObjectManager pVertexBufferObjectManager ) {
		// The toggle rows sit at 4.2, 3.4, 2.6 and 1.8 eighths of the frame height, 0.1 of the
		// height apart; with an 800-high frame that is y = 420, 340, 260 and 180.
		final ConfirmButton soundButton = new ConfirmButton( frame.getWidth() / 2, frame.getHeight() / 8 * 4.2f, getString( R.string.sound ), false, false, pVertexBufferObjectManager );
		soundButton.setOnClickListener( new ButtonSprite.OnClickListener() {
			@Override
			public void onClick( ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY ) {
				// The flag is switched first and then read back below, so the slash always matches
				// the stored value, not a local copy.
				MainActivity.getSharedInstance().userPreferences.switchSoundEnabled();
				GameSoundFactory.playLevelSelectionSound();
				updateSoundIcon( soundButton, MainActivity.getSharedInstance().userPreferences.isSoundEnabled(), pVertexBufferObjectManager );
			}
		} );
		// Without this registration the scene does not pass taps to the button, so the listener
		// never runs.
		registerTouchArea( soundButton );
		soundButton.setScale( 1, .75f, true );
		frame.attachChild( soundButton );
		// Shows the stored state when the menu is built; the listener only refreshes after a tap.
		updateSoundIcon( soundButton, MainActivity.getSharedInstance().userPreferences.isSoundEnabled(), pVertexBufferObjectManager );
	}

	public void drawMusicButton( VertexBufferObjectManager pVertexBufferObjectManager ) {
		// Same layout as the sound button, one row lower.
		final ConfirmButton musicButton = new ConfirmButton( frame.getWidth() / 2, frame.getHeight() / 8 * 3.4f, getString( R.string.music ), false, false, pVertexBufferObjectManager );
		musicButton.setOnClickListener( new ButtonSprite.OnClickListener() {
			@Override
			public void onClick( ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY ) {
				MainActivity.getSharedInstance().userPreferences.switchMusicEnabled();
				GameSoundFactory.playLevelSelectionSound();
				updateSoundIcon( musicButton, MainActivity.getSharedInstance().userPreferences.isMusicEnabled(), pVertexBufferObjectManager );
			}
		} );
		registerTouchArea( musicButton );
		musicButton.setScale( 1, .75f, true );
		frame.attachChild( musicButton );
		updateSoundIcon( musicButton, MainActivity.getSharedInstance().userPreferences.isMusicEnabled(), pVertexBufferObjectManager );
	}

	public void drawSuggestButton( VertexBufferObjectManager pVertexBufferObjectManager ) {
		// Toggles the suggestion flag; it uses the same red-slash icon as the sound and music
		// buttons.
		final ConfirmButton suggestButton = new ConfirmButton( frame.getWidth() / 2, frame.getHeight() / 8 * 2.6f, getString( R.string.suggest ), false, false, pVertexBufferObjectManager );
		suggestButton.setOnClickListener( new ButtonSprite.OnClickListener() {
			@Override
			public void onClick( ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY ) {
				MainActivity.getSharedInstance().userPreferences.switchSuggestion();
				GameSoundFactory.playLevelSelectionSound();
				updateSoundIcon( suggestButton, MainActivity.getSharedInstance().userPreferences.isSuggestionEnabled(), pVertexBufferObjectManager );
			}
		} );
		registerTouchArea( suggestButton );
		suggestButton.setScale( 1, .75f, true );
		frame.attachChild( suggestButton );
		updateSoundIcon( suggestButton, MainActivity.getSharedInstance().userPreferences.isSuggestionEnabled(), pVertexBufferObjectManager );
	}

	/**
	 * Shared by all three on/off buttons. When disabled it adds a red bar at 65% opacity, tilted
	 * by -15 degrees, one third of the button's width and 8 high, centred on the button. When
	 * enabled it finds the bar by RED_RECT_TAG and detaches it, and it does nothing if no bar is
	 * there.
	 */
	private void updateSoundIcon( ConfirmButton soundButton, boolean isEnabled, VertexBufferObjectManager pVertexBufferObjectManager ) {
		if ( !isEnabled ) {
			// Coordinates are local to the button, so for a 300 by 80 button the bar is centred at
			// (150, 40) and is 100 wide.
			final Rectangle rect = new Rectangle( soundButton.getWidth() / 2, soundButton.getHeight() / 2, soundButton.getWidth() / 3, 8f, pVertexBufferObjectManager );
			rect.setColor( Color.RED );
			rect.setAlpha( .65f );
			rect.setRotation( -15 );
			rect.setTag( RED_RECT_TAG );
			soundButton.attachChild( rect );
		} else {
			// The tag is the only link to the bar, since no field keeps the rectangle.
			final Rectangle rect = ( Rectangle ) soundButton.getChildByTag( RED_RECT_TAG );
			if ( rect != null ) {
				rect.detachSelf();
			}
		}
	}

	/**
	 * The parameter is final because the anonymous listener uses it to build InfoMenu.
	 */
	public void drawInfoButton( final VertexBufferObjectManager pVertexBufferObjectManager ) {
		final ConfirmButton infoButton = new ConfirmButton( frame.getWidth() / 2, frame.getHeight() / 8 * 1.8f, getString( R.string.info ), false, false, pVertexBufferObjectManager );
		infoButton.setOnClickListener( new ButtonSprite.OnClickListener() {
			@Override
			public void onClick( ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY ) {
				GameSoundFactory.playLevelSelectionSound();
				// OptionsMenu.this is the parent, not the listener, because inside the anonymous
				// class plain this is the listener.
				InfoMenu infoMenu = new InfoMenu( OptionsMenu.this, mCamera, getMenuSceneAnimator(), getOnMenuItemClickListener(), pVertexBufferObjectManager );
				infoMenu.openMenu( null );
			}
		} );
		registerTouchArea( infoButton );
		infoButton.setScale( 1, .75f, true );
		frame.attachChild( infoButton );
	}

	public void drawDeveloperButton( VertexBufferObjectManager pVertexBufferObjectManager ) {
		// The label is a fixed string, not a resource, and unlike the other buttons this one keeps
		// its full size.
		final ConfirmButton developerButton = new ConfirmButton( frame.getWidth() / 2, frame.getHeight() / 8 * 6, "Developer menu", false, false, pVertexBufferObjectManager );
		developerButton.setOnClickListener( new ButtonSprite.OnClickListener() {
			@Override
			public void onClick( ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY ) {
				GameSoundFactory.playLevelSelectionSound();
				DeveloperMenu developerMenu = new DeveloperMenu( OptionsMenu.this, mCamera, getMenuSceneAnimator(), getOnMenuItemClickListener(), pVertexBufferObjectManager );
				developerMenu.openMenu( null );
			}
		} );
		registerTouchArea( developerButton );
		frame.attachChild( developerButton );
	}

}
