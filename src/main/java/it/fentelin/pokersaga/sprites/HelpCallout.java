/*
 * Shows a help bubble with card-aware wrapped text next to a target on the game scene, plus a
 * separate hand sprite that loops a tap-and-move gesture over the help definition's path steps.
 * Showing resolves each path step to an entity (a board card, a booster button, a top slot or a
 * placeholder position), writes the step's scene-space centre back into the step, and tags the
 * entity with that step. The first step then sets where the callout points and where the hand
 * starts. The isShow flag makes show and hide alternate, so a second show is ignored until
 * hideAnimated runs.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.HelpDefinition;
import it.fentelin.pokersaga.model.HelpDefinition.PathStep;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class HelpCallout extends Sprite {

	/**
	 * Text is drawn at a third of its font size, and the wrap width in the constructor is divided
	 * by this value to make up for it.
	 */
	public static final float TEXT_SCALE = 0.33f;
	public Text infoText;
	public Sprite tap;
	public HelpDefinition helpDefinition;
	/**
	 * Must be assigned before any callout is constructed, because the constructor passes it to the
	 * sprite.
	 */
	public static ITextureRegion pTextureRegion;
	public static TextureRegion pTextureRegionTap;
	/**
	 * Set from the start of a show until hideAnimated runs; both show methods do nothing while it
	 * is true.
	 */
	public boolean isShow = false;
	private GameScene scene;
	
	public HelpCallout(GameScene scene, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
		this.scene = scene;
		
		// The wrap width is in unscaled text units. For a 300-wide callout, 300*0.78/0.33 ≈ 709,
		// which after the 0.33 scale wraps at about 234 pixels, or 78% of the bubble.
		final TextOptions textOptions = new TextOptions(AutoWrap.WORDS, getWidth()*0.78f / TEXT_SCALE, HorizontalAlign.CENTER, -5.0f );
	    infoText = new Text(0, 0, TextFactory.fontRed, "", 200, textOptions, pVertexBufferObjectManager);
		infoText.setScale(TEXT_SCALE);
		attachChild(infoText);
		
		tap = new Sprite(0, 0, pTextureRegionTap, pVertexBufferObjectManager);
		tap.setAlpha(0.65f);
		tap.setVisible(false);
		// The hand is attached to the scene, not to the callout. It is therefore not flipped,
		// rotated or scaled with the callout, and it can be placed with the scene coordinates
		// stored in the path steps.
		scene.attachChild(tap);
		
		setVisible(false);
		setAlpha(1.0f);
	}

	/**
	 * Moves the hand onto the given scene and detaches the callout from its parent; the caller has
	 * to attach the callout again.
	 */
	public void update(GameScene scene) {
		this.scene = scene;
		tap.detachSelf();
		this.scene.attachChild(tap);
		detachSelf();
	}
	
	public void showAnimated(HelpDefinition helpDefinition) {
		// While shown, the call is ignored and the shown definition stays.
		if (!isShow) this.helpDefinition = helpDefinition;
		showAnimated(helpDefinition.text, helpDefinition.flipHorizontally, helpDefinition.flipVertically, helpDefinition.rotate);
	}
	
	private void showAnimated(final String infoText, final boolean flipH, final boolean flipV, final int rotate) {
		if (!isShow) {
			isShow = true;
			helpDefinition.played = true;
			clearEntityModifiers();
			setVisible(true);
			
			// Must run before the first step is read, because it fills in each path step's x and
			// y. Without path steps it returns one untagged placeholder at (50, 50), so ps stays
			// null.
			final Entity[] steps = initEntitySteps();
			final PathStep ps = getPathStep(steps[0]);
			
			// anchor on the pointing corner of the callout, slightly outside its bounds
			setAnchorCenter(flipH ? 1.0f : 0.0f, flipV ? 1.0f+0.065f : 0.0f-0.065f);
			setFlipped(flipH, flipV);
			
			if (ps != null) {
				setPosition(ps.x, ps.y);
			} else {
				setPosition(steps[0].getX(), steps[0].getY());
			}
			this.infoText.setPosition(getWidth() / 2.0f, flipV ? getHeight() / 2.8f : getHeight() / 1.55f);
			setRotation(rotate);
			
			this.infoText.setText(getInfoText(infoText, steps));
			// Turning the text by the opposite angle cancels the callout's rotation, so the text
			// stays level.
			this.infoText.setRotation(-rotate);
			
			// Only a tagged step gets the pop-in. The placeholder case shows the callout at once,
			// at its current scale, with no hand.
			if (steps[0].getUserData() != null) {
				tap.setVisible(false);
				tap.setPosition(ps.x, ps.y);
				
				ScaleModifier moveIn = new ScaleModifier(0.45000002f, 0.0f, 1.0f, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) { }
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
						setScale(1.0f);
						// Registers a copy rather than the modifier the factory returns, and only
						// once the pop-in has ended.
						registerEntityModifier(EntityModifierFactory.getHelpModifier().deepCopy());
						// The hand appears only when the first step asks for a tap.
						if (ps.tap()) {
							tap.setVisible(true);
							animateTap(steps);
						}
					}
				}, EaseStrongOut.getInstance());
				moveIn.setAutoUnregisterWhenFinished(true);
				registerEntityModifier(moveIn);
			} else {
				tap.setVisible(false);
			}
		}
	}

	/**
	 * initEntitySteps stores path steps as user data on the resolved entities; an untagged entity
	 * gives null.
	 */
	private PathStep getPathStep(Entity entity) {
		return entity.getUserData() != null ? (PathStep) entity.getUserData() : null;
	}

	private String getInfoText(String infoText, Entity[] pathSteps) {
		// Card steps fill the text's placeholders: two leading cards pass both cards, and one
		// leading card passes only that one.
		if (pathSteps.length > 1 && pathSteps[0] instanceof Card && pathSteps[1] instanceof Card) {
			return Utils.getStringByName(infoText, ((Card)pathSteps[0]).card, ((Card)pathSteps[1]).card );
		} else if (pathSteps.length > 0 && pathSteps[0] instanceof Card) {
			return Utils.getStringByName(infoText, ((Card)pathSteps[0]).card );
		} else {
			return Utils.getStringByName(infoText);
		}
	}

	private Entity[] initEntitySteps() {
		Entity[] result;
		if (helpDefinition.pathSteps == null) {
			result = new Entity[]{new Entity(50, 50)}; 
		} else {
			result = new Entity[helpDefinition.pathSteps.length];
			for (int i = 0; i < helpDefinition.pathSteps.length; i++) {
				result[i] = initEntityStep(i);
				
				// store the scene coordinates of the step's center in the path step
				float[] xy = result[i].convertLocalCoordinatesToSceneCoordinates(result[i].getWidth() / 2.0f, result[i].getHeight() / 2.0f);
				helpDefinition.pathSteps[i].x = xy[0];
				helpDefinition.pathSteps[i].y = xy[1];
				
				// The step is stored as user data on the resolved entity, which can be a live
				// board card, booster button or top slot.
				result[i].setUserData(helpDefinition.pathSteps[i]);
			}
		}
		return result;
	}

	/**
	 * Resolution order: a move whose x is not -1 picks that board card. Otherwise a booster button
	 * is used, then a top slot, if the bottom or top banner finds one for the type. Failing those,
	 * a new bare entity is placed at the step's scene position, or at (0, 0).
	 */
	private Entity initEntityStep(int i) {
		Entity entity;
		PathStep step = helpDefinition.pathSteps[i];
		if (step.move != null && (step.move.x != -1)) {
			entity = GameScene.table.cardMatrix[step.move.x][step.move.y];
		} else { 
			if (step.boosterType != null) {
				final BoosterButton bb = scene.bottomBanner.getBoosterButtonByType(step.boosterType);
				if (bb != null) {
					return bb;
				}
			}
			if (step.scoreType != null) {
				final TopSlot topSlot = GameScene.topBanner.getTopSlotByScoreType(step.scoreType);
				if (topSlot != null) {
					return topSlot;
				}
			}
			if (step.sceneMove != null) {
				entity = new Entity(step.sceneMove.x, step.sceneMove.y);
			} else {
				entity = new Entity(0,0);
			}
		}
		return entity;
	}

	/**
	 * Exactly two card steps use the slide animation. Otherwise each tap step gets press and
	 * release, and every step a 0.75 s move to the next one. MoveBy moves are relative to the
	 * current place.
	 */
	private void animateTap(Entity[] steps) {
		if (steps.length == 2 && steps[0] instanceof Card && steps[1] instanceof Card) {
			registerCardSlideAnimation((Card)steps[0], (Card)steps[1]);
		} else {
			final List<IEntityModifier> mods = new ArrayList<IEntityModifier>();
			
			for (int i = 0; i < steps.length-1; i++) {
				if (steps[i].getUserData() != null) {
					final PathStep ps0 = getPathStep(steps[i]);
					final PathStep ps1 = getPathStep(steps[i+1]);
					if (ps0.tap()) {
						mods.add(new ScaleModifier( 0.01f, 1.0f, 0.9f ));
						mods.add(new DelayModifier(0.3f));
						mods.add(new ScaleModifier( 0.01f, 0.9f, 1.0f));
						mods.add(new DelayModifier(0.3f));
					}
					// The hand sits on step i when this move starts, so moving by the difference
					// lands it on step i+1.
					mods.add(new MoveByModifier(0.75f, ps1.x-ps0.x, ps1.y-ps0.y));
					mods.add(new DelayModifier(0.3f));				
				}
			}
			// All moves are relative, so the closing move from last back to first cancels the
			// earlier ones and each pass ends where it began. With steps A(100,200) with tap and
			// B(300,200), one pass is press, release, +200 x over 0.75 s, then press, release,
			// −200 x over 0.15 s, about 2.94 s. With a single step the loop is skipped and the
			// hand just taps in place.
			final PathStep ps0 = getPathStep(steps[0]);
			final PathStep psn = getPathStep(steps[steps.length-1]);
			
			// final tap, then jump back to the first step
			mods.add(new ScaleModifier( 0.01f, 1.0f, 0.9f ));
			mods.add(new DelayModifier(0.3f));
			mods.add(new ScaleModifier( 0.01f, 0.9f, 1.0f));
			mods.add(new DelayModifier(0.3f));
			mods.add(new MoveByModifier(0.15f, ps0.x-psn.x, ps0.y-psn.y));
			mods.add(new DelayModifier(0.5f));
			
			final LoopEntityModifier tapLoop = new LoopEntityModifier(new SequenceEntityModifier( mods.toArray(new IEntityModifier[]{}) ));
			tap.registerEntityModifier( tapLoop );
		}
		
	}

	/**
	 * Unlike the general path, the hand stays pressed through the 0.75 s slide and releases on the
	 * second card, like a drag. One pass lasts 2.32 s.
	 */
	private void registerCardSlideAnimation(Card cardFrom, Card cardTo) {
		final PathStep ps0 = getPathStep(cardFrom);
		final PathStep ps1 = getPathStep(cardTo);
		
		final ScaleModifier tap0 = new ScaleModifier( 0.01f, 1.0f, 0.9f );
		final DelayModifier delay0 = new DelayModifier(0.3f);
		final MoveByModifier slideToCard = new MoveByModifier(0.75f, ps1.x-ps0.x, ps1.y-ps0.y);
		final DelayModifier delay1 = new DelayModifier(0.3f);
		
		final ScaleModifier tap1 = new ScaleModifier( 0.01f, 0.9f, 1.0f);
		final DelayModifier delay2 = new DelayModifier(0.3f);
		final MoveByModifier slideBack = new MoveByModifier(0.15f, ps0.x-ps1.x, ps0.y-ps1.y);
		final DelayModifier delay3 = new DelayModifier(0.5f);

		final LoopEntityModifier tapLoop = new LoopEntityModifier(new SequenceEntityModifier( tap0, delay0, slideToCard, delay1, tap1, delay2, slideBack, delay3 ));
		tap.registerEntityModifier( tapLoop );
	}

	/**
	 * Stops the hand and any pop-in or help modifier, then shrinks the callout from its current
	 * scale to zero over 0.3 s.
	 */
	public void hideAnimated() {
		if (isShow) {
			tap.setVisible(false);
			tap.clearEntityModifiers();
			
			clearEntityModifiers();
			// Cleared before the shrink ends, so a new show can start at once; that show's
			// clearEntityModifiers then cancels the shrink.
			isShow = false;
			
			ScaleModifier moveOut = new ScaleModifier(0.3f, getScaleX(), 0.0f, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) { }
				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
					setVisible(false);
					// The reset matters when the next show has no pop-in to set the scale.
					setScale(1.0f);
				}
			}, EaseStrongIn.getInstance());
			moveOut.setAutoUnregisterWhenFinished(true);
			registerEntityModifier(moveOut);
		}
	}

	/**
	 * pathSteps must not be null. Returns null when no step has a board move.
	 */
	public Card getFirstCardStep() {
		for (PathStep ps : helpDefinition.pathSteps) {
			if (ps.move != null && ps.move.x != -1) {
				return GameScene.table.cardMatrix[ps.move.x][ps.move.y];
			}
		}
		return null;
	}

	/**
	 * Returns the top slot of the first step that has a score type. This is null when the banner
	 * has no slot for that type, and pathSteps must not be null.
	 */
	public TopSlot getFirstTopSlotStep() {
		for (PathStep ps : helpDefinition.pathSteps) {
			if (ps.scoreType != null) {
				return GameScene.topBanner.getTopSlotByScoreType(ps.scoreType);
			}
		}
		return null;
	}
}
