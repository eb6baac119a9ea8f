/*
 * Pre-level screen for one level. When opened it shows the star medals already earned, the level's
 * goals, the boosters that can be bought, a play button and a Facebook high-score section, stacked
 * in framed boxes at fifths of the frame height. Play takes one life from the user preferences. If
 * that works it records PLAY, sends an analytics event, saves the preferences and closes the menu;
 * if no life can be taken it opens BuyLifeMenu instead. A booster tap opens BuyBoosterMenu and
 * refreshes that button afterwards. openMenu also runs the app-rating check, and closeMenu
 * disposes the booster bar before the base close.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.analytics.MyGoogleAnalytics;
import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.BaseScene;
import it.fentelin.pokersaga.sprites.BoosterButton;
import it.fentelin.pokersaga.sprites.BoosterButtonBar;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.Medaglia;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.sprites.TopSlot;
import it.fentelin.pokersaga.sprites.TopSlots;
import it.fentelin.pokersaga.util.AppRater;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuSceneAnimator;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class StartLevelMenu extends BaseMenuScene {

// ------------------------------ FIELDS ------------------------------

	public LevelDefinition levelDefinition;
	/**
	 * Set in drawBoosters. closeMenu reads it, so the open content must have been rendered first.
	 */
	private BoosterButtonBar boosterButtonBar;

// --------------------------- CONSTRUCTORS ---------------------------

	public StartLevelMenu( BaseScene parentScene, LevelDefinition levelDefinition, Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager ) {
		super( parentScene, pCamera, pMenuSceneAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager );
		this.levelDefinition = levelDefinition;
	}

// -------------------------- OTHER METHODS --------------------------

	@Override
	protected void renderMenuContent( VertexBufferObjectManager pVertexBufferObjectManager ) {
		super.renderMenuContent( pVertexBufferObjectManager );
	}

	@Override
	protected void renderOpenMenuContent( VertexBufferObjectManager pVertexBufferObjectManager ) {
		super.renderOpenMenuContent( pVertexBufferObjectManager );
		// The preferences are read once and handed to every draw step, so they all see the same
		// object.
		UserPreferences userPreferences = MainActivity.getSharedInstance().userPreferences;
		drawStars( pVertexBufferObjectManager, userPreferences );
		drawGoals( pVertexBufferObjectManager );
		drawBoosters( pVertexBufferObjectManager, userPreferences );
		drawPlayButton( pVertexBufferObjectManager, userPreferences );
		drawFacebookSection( levelDefinition, FacebookSectionType.HISCORE, pVertexBufferObjectManager );
	}

	public void drawStars( VertexBufferObjectManager pVertexBufferObjectManager, UserPreferences userPreferences ) {
		UserPreferences.PlayedLevel userLevel = null;
		// Levels above maxLevel are not looked up, so userLevel stays null and no medal is
		// animated. A level with no record also leaves it null, which the check below handles.
		if ( levelDefinition.levelNumber <= userPreferences.maxLevel ) {
			userLevel = userPreferences.playedLevels.get( levelDefinition.levelNumber );
		}
		SubframeSprite starsLayout = new SubframeSprite( frame.getWidth() / 2, frame.getHeight() / 5 * 4.19f, frame.getWidth() * 0.9f, Medaglia.pTextureRegion.getHeight() * 1.5f, getString( R.string.star_chips ), pVertexBufferObjectManager );
		frame.attachChild( starsLayout );
		// There are always three medals, whatever the star count.
		for ( int j = 0; j < 3; j++ ) {
			Medaglia medaglia = new Medaglia( j, pVertexBufferObjectManager );
			// The offsets are -1.5, 0 and +1.5 medal widths from the middle; for a 540-wide box
			// and 60-wide medals the x values are 180, 270 and 360.
			medaglia.setPosition( starsLayout.getWidth() / 2 + ( j - 1 ) * medaglia.getWidth() * 1.5f, starsLayout.getCenterY() );
			// Medal j is animated only when more than j stars were earned, with the start
			// staggered by 0.25 per medal. Two stars animate medals 0 and 1, at 0.25 and 0.5.
			if ( userLevel != null && userLevel.stars > j ) {
				medaglia.onAnimated( 0.25f * ( j + 1 ) );
			}
			starsLayout.attachChild( medaglia );
		}
	}

	public void drawGoals( VertexBufferObjectManager pVertexBufferObjectManager ) {
		SubframeSprite goalsLayout = new SubframeSprite( frame.getWidth() / 2, frame.getHeight() / 5 * 3.25f, frame.getWidth() * 0.9f, Medaglia.pTextureRegion.getHeight() * 1.45f, getString( R.string.goals_to_meet ), pVertexBufferObjectManager );
		frame.attachChild( goalsLayout );
		TopSlots topSlots = new TopSlots( null, levelDefinition, pVertexBufferObjectManager );
		topSlots.setPosition( goalsLayout.getWidth() / 2, goalsLayout.getHeight() / 2.2f );
		// More than 6 goals are squeezed horizontally to 6.5 slot widths. A 560-wide bar with
		// 70-wide slots gets a scale of 6.5 * 70 / 560, about 0.81.
		if ( topSlots.topSlots.length > 6 ) {
			topSlots.setScaleX( 6.5f * TopSlot.pTextureRegion.getWidth() / topSlots.getWidth() );
		}
		goalsLayout.attachChild( topSlots );
	}

	public void drawBoosters( VertexBufferObjectManager pVertexBufferObjectManager, UserPreferences userPreferences ) {
		SubframeSprite boostersLayout = new SubframeSprite( frame.getWidth() / 2, frame.getHeight() / 5 * 2.14f, frame.getWidth() * 0.9f, Medaglia.pTextureRegion.getHeight() * 2f, getString( R.string.available_boosters ), pVertexBufferObjectManager );
		frame.attachChild( boostersLayout );
		// The bar's onClick override gets the tapped button, which is cast to BoosterButton to
		// read its booster type.
		boosterButtonBar = new BoosterButtonBar( this, levelDefinition, pVertexBufferObjectManager ) {
			@Override
			public void onClick( ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY ) {
				final BoosterButton boosterButton = ( BoosterButton ) pButtonSprite;
				GameSoundFactory.playLevelSelectionSound();
				final BuyBoosterMenu buyBonusMenu = new BuyBoosterMenu( StartLevelMenu.this, boosterButton.bonusType, mCamera, new AlphaMenuSceneAnimator(), null, pVertexBufferObjectManager );
				buyBonusMenu.openMenu( new MenuListener() {
					@Override
					public void onSelection( MenuSelectionType selection ) {
						// Refreshes the button's booster display whatever the user chose in the
						// purchase menu.
						boosterButton.updateBooster();
						// After buying the add-moves booster, the click handler runs again, so the
						// purchase menu opens once more for that booster.
						if ( selection == MenuSelectionType.BUY && boosterButton.bonusType == BoosterType.BONUS_ADD_MOVES ) {
							onClick( pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY );
						}
					}

					@Override
					public void onCancel() {
					}
				} );
			}
		};
		boosterButtonBar.setPosition( boostersLayout.getWidth() / 2, boostersLayout.getCenterY() );
		boostersLayout.attachChild( boosterButtonBar );
	}

	public void drawPlayButton( VertexBufferObjectManager pVertexBufferObjectManager, final UserPreferences userPreferences ) {
		ConfirmButton confirmButton = new ConfirmButton( frame.getWidth() / 2, frame.getHeight() / 5 * 1.15f, getString( R.string.play ), true, true, pVertexBufferObjectManager );
		confirmButton.setOnClickListener( new ButtonSprite.OnClickListener() {

			@Override
			public void onClick( ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY ) {
				GameSoundFactory.playLevelSelectionSound();
				// decrementLife reports whether a life could be taken; the level starts only when
				// it returns true.
				if ( userPreferences.decrementLife() ) {
					// The selection is recorded before closeMenu so PLAY is already set when the
					// close runs.
					currentSelection = MenuSelectionType.PLAY;
					MyGoogleAnalytics.sendStartLevelEvent( levelDefinition.levelNumber );
					// Saves the preferences, including the life just taken, before the menu
					// closes.
					userPreferences.storeIntoPreferences( false );
					closeMenu();
				} else {
					// With no life left the user stays on this menu. The purchase menu's listener
					// does nothing, so a purchase does not start the level by itself.
					BuyLifeMenu buyLifeMenu = new BuyLifeMenu( StartLevelMenu.this, mCamera, new AlphaMenuSceneAnimator(), null, pVertexBufferObjectManager );
					buyLifeMenu.openMenu( new MenuListener() {
						@Override
						public void onSelection( MenuSelectionType selection ) {
						}

						@Override
						public void onCancel() {
						}
					} );
				}
			}
		} );
		registerTouchArea( confirmButton );
		frame.attachChild( confirmButton );
	}

	@Override
	public void notifyOnLoginSuccess() {
		super.notifyOnLoginSuccess();
		// After login the high-score section is drawn again. No manager is passed in here, so the
		// activity's vertex buffer manager is used.
		drawFacebookSection( levelDefinition, FacebookSectionType.HISCORE, MainActivity.getSharedInstance().getVertexBufferObjectManager() );
	}

	public void openMenu( MenuListener listener ) {
		// Opens through the level variant, which takes the level definition instead of a title
		// string.
		super.openLevelMenu( levelDefinition, listener );
		// The rating check runs only after the menu has been opened.
		AppRater.checkAppRate( this, levelDefinition );
	}

	@Override
	public void closeMenu() {
		// The isDisposed check keeps the bar from being disposed twice if closeMenu runs more than
		// once.
		if ( !boosterButtonBar.isDisposed() ) {
			boosterButtonBar.dispose();
		}
		super.closeMenu();
	}

}
