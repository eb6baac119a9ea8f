/*
 * Shows the help page for one score type: its name as a red title, a wrapped description, a row of
 * example cards in a framed box, and an OK button. All of this is built in renderOpenMenuContent,
 * not in renderMenuContent. The example cards come from the shared pool Table.cardPool and are
 * kept in cards, so closeMenu can return each one before the base close runs.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.CardBean;
import it.fentelin.pokersaga.model.Score;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.sprites.Card;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.sprites.Table;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ScoreHelpMenu extends BaseMenuScene {

// ------------------------------ FIELDS ------------------------------

	private Score.ScoreType scoreType;
	/**
	 * Filled by drawSlotHelpImage. closeMenu loops over it, so the open content must have been
	 * rendered before the menu is closed.
	 */
	private Card[] cards;
	private SubframeSprite cardsContainer;

// --------------------------- CONSTRUCTORS ---------------------------

	public ScoreHelpMenu( Scene parentScene, Score.ScoreType scoreType, Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager ) {
		super( parentScene, pCamera, pMenuSceneAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager );
		this.scoreType = scoreType;
	}

// -------------------------- OTHER METHODS --------------------------

	@Override
	protected void renderMenuContent( VertexBufferObjectManager pVertexBufferObjectManager ) {
		// Adds nothing to the base content; everything that depends on the score type is built
		// when the menu opens.
		super.renderMenuContent( pVertexBufferObjectManager );
	}

	@Override
	protected void renderOpenMenuContent( VertexBufferObjectManager pVertexBufferObjectManager ) {
		super.renderOpenMenuContent( pVertexBufferObjectManager );
		drawSlotTitle( pVertexBufferObjectManager );
		drawSlotDescription( pVertexBufferObjectManager );
		drawSlotHelpImage( pVertexBufferObjectManager );
		drawCloseButton( pVertexBufferObjectManager );
	}

	public void drawSlotTitle( VertexBufferObjectManager pVertexBufferObjectManager ) {
		Text titleText = TextFactory.createRedText( 48, scoreType.getName(), -1, pVertexBufferObjectManager );
		// The title is placed at 3.58/4, which is 89.5% of the frame height.
		titleText.setPosition( frame.getWidth() / 2, frame.getHeight() / 4 * 3.58f );
		frame.attachChild( titleText );
	}

	private void drawSlotDescription( VertexBufferObjectManager pVertexBufferObjectManager ) {
		Text descriptionText = TextFactory.createYellowText( 26, scoreType.getHelpDescription(), -1, pVertexBufferObjectManager );
		// The base wrap settings are applied before the text is positioned and attached.
		setTextWrapOptions( descriptionText );
		descriptionText.setPosition( frame.getWidth() / 2, frame.getHeight() / 4 * 2.55f );
		frame.attachChild( descriptionText );
	}

	private void drawSlotHelpImage( VertexBufferObjectManager pVertexBufferObjectManager ) {
		final String[] example = scoreType.getExample();
		cards = new Card[example.length];
		// The box is the wider of 90% of the frame and all the cards side by side plus 5%. With a
		// 600 frame and 80-wide cards, 5 cards give max(540, 420) = 540, while 8 cards give 672,
		// wider than the frame.
		float frameWidth = Math.max( frame.getWidth() * 0.9f, Card.pTextureRegion.getWidth() * example.length * 1.05f );
		cardsContainer = new SubframeSprite( frame.getWidth() / 2, frame.getHeight() / 4 * 1.16f, frameWidth, Card.pTextureRegion.getHeight() * 1.4f, getString( R.string.example ), pVertexBufferObjectManager );
		// Cards are positioned by their centre, so the left margin gets an extra half card. For
		// 540 wide and 5 cards of 80, gap = (540 - 400) / 2 + 40 = 110, the centres are 110, 190,
		// 270, 350, 430, and both side margins are 70.
		float gap = ( cardsContainer.getWidth() - Card.pTextureRegion.getWidth() * example.length ) / 2 + Card.pTextureRegion.getWidth() / 2;
		for ( int i = 0; i < example.length; i++ ) {
			// Cards borrowed from the pool here must go back through closeMenu, or they stay out
			// of the pool.
			Card card = Table.cardPool.obtainPoolItem();
			// The card is created at the origin and moved to its place in the row below.
			card.init( 0, 0, new CardBean( example[i] ), null );
			// Each example card pulses once to draw attention.
			card.registerEntityModifier( EntityModifierFactory.getPulseOneTimeModifierForHelpScore() );
			card.setPosition( Card.pTextureRegion.getWidth() * i + gap, cardsContainer.getCenterY() );
			cardsContainer.attachChild( card );
			cards[i] = card;
		}
		frame.attachChild( cardsContainer );
	}

	public void drawCloseButton( VertexBufferObjectManager pVertexBufferObjectManager ) {
		ConfirmButton confirmButton = new ConfirmButton( frame.getWidth() / 2, frame.getHeight() * 0.1f, getString( R.string.ok ), false, false, pVertexBufferObjectManager );
		confirmButton.setOnClickListener( new ButtonSprite.OnClickListener() {
			@Override
			public void onClick( ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY ) {
				GameSoundFactory.playLevelSelectionSound();
				// This calls the override below, so the pooled cards are returned before the menu
				// closes.
				closeMenu();
			}
		} );
		registerTouchArea( confirmButton );
		frame.attachChild( confirmButton );
	}

	/**
	 * The sound plays on opening as well as on each button press.
	 */
	public void openMenu( MenuListener listener ) {
		GameSoundFactory.playLevelSelectionSound();
		super.openMenu( getString( R.string.score_explanation ), listener );
	}

	protected boolean inGame() {
		// True only when the menu was opened on top of a GameScene.
		return parentScene instanceof GameScene;
	}

	@Override
	public void closeMenu() {
		// Each example card goes back to the shared pool before the base close.
		for ( Card card : cards ) {
			Table.cardPool.recyclePoolItem( card );
		}
		super.closeMenu();
	}

}
