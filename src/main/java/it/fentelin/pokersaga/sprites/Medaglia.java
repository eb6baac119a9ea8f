/*
 * Draws a bronze, silver or gold medal from a tiled texture, in either an earned or an unearned
 * look, and can lay a progress ellipse over the unearned one. updateProgress turns level scores
 * into the share of the medal's score range still missing and updates the ellipse with it. Once
 * the medal is reached, onAnimated removes the ellipse and flips the medal to its earned tile with
 * a shrink-and-bounce.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.widgets.Ellipse;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class Medaglia extends TiledSprite {
	
	public static ITiledTextureRegion pTextureRegion;
	/**
	 * Medal index from 0 to 2: the earned tile is image and the unearned tile is image + 3.
	 */
	public int image;
	private Ellipse ellipse;
	
	public Medaglia(int image, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
		this.image = image;
		off(false);
	}
	
	public Medaglia(int image, boolean showProgress, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
		this.image = image;
		off(showProgress);
	}

	/**
	 * With showProgress the ellipse is created once and then reused, reset to 1.0 (the value
	 * updateProgress uses for nothing reached), and attached if it is not already.
	 */
	public void off(boolean showProgress) {
		// "off" tiles follow the three "on" tiles
		setCurrentTileIndex(image + 3);
		
		if (showProgress) {
			if (ellipse == null) {
				ellipse = new Ellipse(getWidth()/2, getHeight()/2, getWidth()/2, getVertexBufferObjectManager(), 1.0f);
				ellipse.setColor( Color.WHITE );
				ellipse.setAlpha(0.65f);
			} else {
				ellipse.updateVertices(1.0f);
			}
			if (!ellipse.hasParent()) {
				attachChild(ellipse);
			}
		}
	}

	public void on() {
		setCurrentTileIndex(image + 0);
	}
	
	public void onAnimated(float wait) {
		// Tiles above 2 are unearned ones, so a medal already showing as earned is not animated
		// again.
		if (getCurrentTileIndex() > 2) {
			if (ellipse != null && ellipse.hasParent()) {
				ellipse.detachSelf();
			}
			
			// After wait, shrinks to zero, swaps to the earned tile while invisible, then bounces
			// back to its former scale rather than to 1.
			final float initialScale = getScaleX();
			final DelayModifier d1 = new DelayModifier(wait);
			final ScaleModifier s1 = new ScaleModifier(0.15f, initialScale, 0, new IEntityModifier.IEntityModifierListener() {
				@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					setCurrentTileIndex(image);
				}
			});
			final ScaleModifier s2 = new ScaleModifier(0.15f, 0, initialScale, EaseBounceOut.getInstance());
			final SequenceEntityModifier seq1 = new SequenceEntityModifier(d1, s1, s2);
			registerEntityModifier(seq1);
		}
	}

	/**
	 * medal selects bronze (0), silver (1) or gold (2). Updates stop once onAnimated has removed the
	 * ellipse, so an earned medal is not animated again.
	 */
	public void updateProgress(final int medal, final LevelDefinition levelDefinition) {
		if (ellipse != null && ellipse.hasParent()) {
			// The ellipse and the modifiers are changed on the engine's update thread.
			MainActivity.getSharedInstance().runOnUpdateThread( new Runnable() {
				@Override
				public void run() {
					float percMissing = calculatePercMissing(medal, levelDefinition);
					// A value of 1 or more leaves the ellipse as it is.
					if (percMissing <= 0) {
						onAnimated(0.1f);
					} else if (percMissing < 1.0) {
						ellipse.updateVertices( percMissing );
					}
				}
			});
		}
	}

	// share of the medal's score range still missing: 1 = nothing reached, <= 0 = medal earned
	protected float calculatePercMissing(int medal, LevelDefinition levelDefinition) {
		// For a medal outside 0 to 2, and for silver or gold before the previous threshold is
		// passed, the result stays 1.0.
		float result = 1.0f;
		// Example with bronze 1000, silver 2500, gold 5000 and score 1750: bronze gives 1 − 1.75 =
		// −0.75 (earned), silver gives 1 − 750/1500 = 0.5, and gold stays 1.0 because the score is
		// not above silver.
		switch (medal) {
		case 0:
			result = 1.0f-(levelDefinition.score / (float)levelDefinition.bronzeScore); 
			break;
		case 1:
			if (levelDefinition.score > levelDefinition.bronzeScore) {
				result = (levelDefinition.score-levelDefinition.bronzeScore);
				float div = levelDefinition.silverScore-levelDefinition.bronzeScore;
				result = 1.0f-(result/div);
			}
			break;
		case 2:
			if (levelDefinition.score > levelDefinition.silverScore) {
				result = (levelDefinition.score-levelDefinition.silverScore);
				float div = levelDefinition.goldScore-levelDefinition.silverScore;
				result = 1.0f-(result/div);
			}
			break;
		}
		return result;
	}

}
