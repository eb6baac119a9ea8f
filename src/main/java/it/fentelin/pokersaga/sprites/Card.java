/*
 * Sprite for one card on the Table grid, reused through Table.cardPool. init copies a CardBean,
 * picks the tile, parks the sprite at CARD_ORIGIN and attaches the selection, freeze, bluff and
 * bonus overlays; slideTo or updatePosition then puts it in its cell. Touches go to
 * table.manageSelection, and swapPositionWith and slideTo keep posX, posY and table.cardMatrix in
 * step. destroyAnimated plays an exit animation, then destroy recycles the card and marks it off
 * the board with posY -1. With MainActivity.TEST_MODE most animations are skipped and state
 * changes happen at once.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.CardBean;
import it.fentelin.pokersaga.model.Point;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class Card extends TiledSprite {

	/**
	 * Atlas for every tile index used here. The constructor and FreezeChip read it, so it must be
	 * set before the first Card is built.
	 */
	public static ITiledTextureRegion pTextureRegion;
	/**
	 * Spawn point. init and destroyAnimated dereference it, so it must be set before use; slideTo
	 * compares getY() with it to spot a card that has not moved since init.
	 */
	static Point CARD_ORIGIN = null;

	// Reused point for position calculations
	private Point reusePoint = new Point();

	// The card
	public CardBean card;

	// Position
	public int posX;
	/**
	 * posX is the first index and posY the second index into table.cardMatrix; destroy sets posY
	 * to -1 to take the card off the board.
	 */
	public int posY;

	// properties
	public boolean selected = false;
	public boolean scored; // has previously been used to score combos
	/**
	 * Set once an exit starts, so a second destroyAnimated call does nothing; init clears it for
	 * reuse.
	 */
	public boolean destroyed;
	public Table table;
	/**
	 * While true, applyRotation draws the rotation angle as a turn about the Y axis instead of a
	 * flat spin.
	 */
	protected boolean discoveringInProgress;

	/**
	 * Fixed tile indices in pTextureRegion; face tiles are computed in setTile, and HIDDEN_TILE is
	 * offset by the card's suit.
	 */
	private static final int COVER_TILE = 52;
	private static final int JOLLY_TILE = 53;
	private static final int HIDDEN_TILE = 54;
	private static final int SELECTION_TILE = 61;
	/**
	 * Resting scale: the animations start from it and return to it, and setSelection and init
	 * restore it.
	 */
	public static final float CARD_SCALE = 0.7f;
	private VertexBufferObjectManager vertexBuffer;

	// Sprites
	public TiledSprite selection;
	public FreezeChip freezeLayer;
	public BonusSlot bonusSlot;
	public BluffLayer bluffLayer;

	/**
	 * The freeze and bluff overlays are built once here and kept across pool reuse; they read this
	 * sprite's size, so they come after the super call.
	 */
	public Card() {
		super(0, 0, pTextureRegion, MainActivity.getSharedInstance().getVertexBufferObjectManager());
		vertexBuffer = MainActivity.getSharedInstance().getVertexBufferObjectManager();
		freezeLayer = new FreezeChip(this, vertexBuffer);
		bluffLayer = new BluffLayer(this, vertexBuffer);
	}

	/**
	 * Prepares a pooled card for a new deal: every flag is reset so a recycled card carries
	 * nothing from its last use, and the tile is chosen before the overlays look at the bean.
	 */
	public void init(int posX, int posY, CardBean cardBean, Table table) {
		card = cardBean;
		this.posX = posX;
		this.posY = posY;

		this.table = table;
		selected = false;
		scored = false;
		destroyed = false;
		discoveringInProgress = false;

		setTile();
		setPosition(CARD_ORIGIN.x, CARD_ORIGIN.y);
		setScale(CARD_SCALE);
		setAlpha(1);
		setZIndex(0);

		// Created on the first init only and reused after that; selection stays attached and is
		// only shown or hidden.
		if (selection == null) {
			selection = new TiledSprite(getWidth() / 2, getHeight() / 2, pTextureRegion, vertexBuffer);
			selection.setCurrentTileIndex(SELECTION_TILE);
			selection.setVisible(false);
			this.attachChild(selection);

			bonusSlot = new BonusSlot(this, vertexBuffer);
		}
		// With selected just reset to false, this queues hiding the selection sprite left from a
		// previous use.
		setSelection();

		freezeLayer.attachIfFreezed();
		bluffLayer.attachIfBluff();
		drawUpdateBonus();
	}

	/**
	 * Select the right tile
	 */
	private void setTile() {
		if (card.coverLayers > 0) {
			this.setCurrentTileIndex(COVER_TILE);
		} else if (isJoker()) {
			this.setCurrentTileIndex(JOLLY_TILE);
		} else if (isHidden()) {
			this.setCurrentTileIndex(HIDDEN_TILE + card.suit);
		} else {
			// Face tile is (rank - 2) + suit * 13: rank 10 of suit 1 gives 8 + 13 = 21; rank 1
			// gives -1, moved to 12, so in suit 2 it is 12 + 26 = 38.
			int tile = card.rank - 2; // Bottom position
			if (tile == -1) {
				// aces go up
				tile += 13;
			}
			tile += card.suit * 13; // Position for suit
			this.setCurrentTileIndex(tile);
		}
	}

	public boolean isHidden() {
		return card.isHidden();
	}

	public void toggleSelection() {
		selected = !selected;
		setSelection();
	}

	private void setSelection() {
		if (selected) {
			selection.setVisible(true);
			registerEntityModifier(EntityModifierFactory.getCardSelectionModifier());
		} else {
			// The hide, the modifier removal and the scale reset run later on the engine's update
			// thread, not during this call.
			MainActivity.getSharedInstance().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					// Hide selection image
					selection.setVisible(false);
					// Stop pulsing
					unregisterEntityModifier(EntityModifierFactory.getCardSelectionModifier());
					// Set scale without modifier
					setScale(CARD_SCALE);
				}
			});
		}
	}

	/**
	 * A press selects this card through table.manageSelection; a drag on a selected card that
	 * crosses into a neighbouring cell also passes that neighbour to manageSelection.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

		// posY -1 marks a card that is not on the board; its touches go on to the areas below. Other
		// cards return true, so touches on a card never reach entities below it.
		if (this.posY != -1 && this.table != null) {
			if (pSceneTouchEvent.isActionDown()) {
				table.manageSelection(this);
			}

			if (pSceneTouchEvent.isActionMove() && this.selected) {
				// Offset from the card centre in card sizes: with width W, a local x of 2W gives
				// centerX 1.5W, and 1.5W / 0.9W = 1.67 truncates to 1, so after the clamp to -1..1
				// the target is one column over.
				float centerX = pTouchAreaLocalX - getWidth() / 2;
				float centerY = pTouchAreaLocalY - getHeight() / 2;
				int newX = (int) (centerX / (getWidth() * .9f));
				newX = posX + Utils.clamp(newX, -1, 1);
				int newY = (int) (centerY / (getHeight() * .9f));
				newY = posY + Utils.clamp(newY, -1, 1);

				int dX = Math.abs(posX - newX);
				int dY = Math.abs(posY - newY);
				int deltas = dX + dY;
				// Exactly one step: diagonal moves (sum 2) and no move (sum 0) are ignored, as are
				// cells outside the matrix or empty cells.
				if (deltas == 1 && newX >= 0 && newX < table.cardMatrix.length && newY >= 0 && newY < table.cardMatrix[newX].length && table.cardMatrix[newX][newY] != null) {
					table.manageSelection(table.cardMatrix[newX][newY]);
				}
			}
		}
		return this.posY != -1;
	}

	/**
	 * Swaps grid indices, flips both selection flags and writes both cards into table.cardMatrix
	 * at their new cells. Sprite positions do not change here; updatePosition or an animation
	 * moves them.
	 */
	public void swapPositionWith(Card otherCard) {

		int tmp = this.posX;
		this.posX = otherCard.posX;
		otherCard.posX = tmp;

		tmp = this.posY;
		this.posY = otherCard.posY;
		otherCard.posY = tmp;

		this.toggleSelection();
		otherCard.toggleSelection();

		this.table.cardMatrix[this.posX][this.posY] = this;
		this.table.cardMatrix[otherCard.posX][otherCard.posY] = otherCard;
	}

	public Point getPosition() {
		return getPosition(posX, posY);
	}

	/**
	 * Returns the shared reusePoint, so the next call overwrites these values; copy them before
	 * calling again.
	 */
	public Point getPosition(int posX, int posY) {
		reusePoint.x = Slot.getPositionX(posX);
		reusePoint.y = Slot.getPositionY(posY);
		return reusePoint;
	}

	/**
	 * Snaps the sprite to its cell with no animation.
	 */
	public void updatePosition() {
		getPosition();
		setPosition(reusePoint.x, reusePoint.y);
	}

	@Override
	public String toString() {
		return card.toString() + " (" + posX + "," + posY + ")";
	}

	/**
	 * Destruction and scoring animations
	 */
	public void destroyAnimated(final TopSlot targetSlot, final boolean bluff) {
		destroyAnimated(targetSlot, 0, bluff);
	}

	/**
	 * Destruction and scoring animations
	 */
	public void destroyAnimated(final TopSlot targetSlot, final float delay, final boolean bluff) {
		if (!destroyed) {
			destroyed = true;

			if (MainActivity.TEST_MODE) {
				destroy();
			} else {
				// Reveal hidden cards
				if (this.isHidden()) {
					this.revealHiddenAndUpdate();
				}

				// pos is the shared reusePoint; nothing below calls getPosition again before it is
				// read.
				final Point pos = this.getPosition();
				// Cloned so x and y can be overwritten without changing CARD_ORIGIN; it stays the
				// destination when no slot is passed.
				final Point target = CARD_ORIGIN.clone();
				// Set destination if passed
				if (targetSlot != null) {
					// Destination is the slot's horizontal centre at height / 1.8, taken to scene
					// coordinates and then into the table's local space.
					float[] xy = targetSlot.convertLocalCoordinatesToSceneCoordinates(targetSlot.getWidth() / 2, targetSlot.getHeight() / 1.8f);
					xy = table.convertSceneCoordinatesToLocalCoordinates(xy);
					target.x = xy[0];
					target.y = xy[1];
				}

				final float ANIMATION_TIME = 0.6f;
				final float END_SCALE = 0.21000001f;
				DelayModifier stay = new DelayModifier(ANIMATION_TIME * (.5f + delay));

				IEntityModifier move;
				IEntityModifier spinOrFade;
				IEntityModifier resize;

				if (bluff) {
					move = new MoveModifier(ANIMATION_TIME, pos.x, pos.y, pos.x, -this.getHeight(), null, EaseLinear.getInstance());
					spinOrFade = new RotationByModifier(ANIMATION_TIME, MathUtils.random(-180f, 180f));
					resize = new ScaleModifier(ANIMATION_TIME, CARD_SCALE, CARD_SCALE, EaseStrongIn.getInstance());
				} else {
					move = new MoveModifier(ANIMATION_TIME, pos.x, pos.y, target.x, target.y, null, EaseStrongOut.getInstance());
					spinOrFade = new AlphaModifier(ANIMATION_TIME, 1, 0, EaseStrongIn.getInstance());
					resize = new ScaleModifier(ANIMATION_TIME, CARD_SCALE, END_SCALE, EaseStrongIn.getInstance());
				}

				ParallelEntityModifier mod = new ParallelEntityModifier(move, spinOrFade, resize);
				ScaleModifier scale = new ScaleModifier(ANIMATION_TIME * .5f, CARD_SCALE, 0.784f, EaseBounceOut.getInstance());

				SequenceEntityModifier sem = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						destroy();
					}
				}, scale, stay, mod);
				// Removed from the card when finished.
				sem.setAutoUnregisterWhenFinished(true);
				this.registerEntityModifier(sem);
			}
		}
	}

	/**
	 * Returns the card to Table.cardPool. Outside TEST_MODE this runs later on the update thread
	 * under the engine lock, together with posY = -1, so onAreaTouched lets touches pass while the
	 * scene still holds the card as a touch area.
	 */
	private void destroy() {
		destroyed = true;

		Runnable removeRunnable = new Runnable() {
			@Override
			public void run() {
				Engine.EngineLock engineLock = MainActivity.getSharedInstance().getEngine().getEngineLock();
				engineLock.lock();
				// Off the board: the scene keeps the card as a touch area.
				posY = -1;
				Table.cardPool.recyclePoolItem(Card.this);
				engineLock.unlock();
			}
		};

		if (MainActivity.TEST_MODE) {
			Table.cardPool.recyclePoolItem(this);
		} else {
			MainActivity.getSharedInstance().runOnUpdateThread(removeRunnable);
		}
	}

	/**
	 * Moves the card to cell (x, y): the old cell is cleared and the new one filled at once, while
	 * the sprite moves only after 0.6 * (1.6 + delayOffset), e.g. 1.08 s for an offset of 0.2.
	 * posX and posY are updated last, after they were used to clear the old cell.
	 */
	public void slideTo(final int x, final int y, float delayOffset) {

		// Remove from current place in array
		if (this.posX < table.cardMatrix.length && this.posY < table.cardMatrix[0].length) {
			table.cardMatrix[this.posX][this.posY] = null;
		}

		// Is the card still at its origin?
		final boolean fromOrigin = this.getY() == CARD_ORIGIN.y;

		this.table.cardMatrix[x][y] = this;
		this.setVisible(true);

		// Set position
		if (MainActivity.TEST_MODE) {
			this.setPosition(getPosition(x, y).x, getPosition(x, y).y);
		} else {
			final float ANIMATION_TIME = 0.6f;

			DelayModifier stay = new DelayModifier(ANIMATION_TIME * (1.6f + delayOffset));

			MoveModifier slide = new MoveModifier(ANIMATION_TIME * (fromOrigin ? .7f : .4f), this.getX(), this.getY(), getPosition(x, y).x, getPosition(x, y).y, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				}
			}, fromOrigin ? EaseStrongOut.getInstance() : EaseBounceOut.getInstance());

			SequenceEntityModifier sem = new SequenceEntityModifier(stay, slide);

			sem.setAutoUnregisterWhenFinished(true);
			this.registerEntityModifier(sem);
		}
		posX = x;
		posY = y;
	}

	/**
	 * Wiggle of 0 to -6 to 6 to 0 degrees, 0.24 s per pass, looped 5 times for 1.2 s, then
	 * removed.
	 */
	public void animateSuggestion() {
		final float TIME = 0.060000002f;
		RotationModifier rotate1 = new RotationModifier(TIME, 0, -6);
		RotationModifier rotate2 = new RotationModifier(TIME * 2, -6, 6);
		RotationModifier rotate3 = new RotationModifier(TIME, 6, 0);
		SequenceEntityModifier sem1 = new SequenceEntityModifier(rotate1, rotate2, rotate3);
		LoopEntityModifier lem = new LoopEntityModifier(sem1, 5);
		lem.setAutoUnregisterWhenFinished(true);
		this.registerEntityModifier(lem);
	}

	/**
	 * Bonus
	 */
	public void incrementBonusAndUpdate() {
		if (!isFreezed() && !isCovered()) {
			card.bonus++;
			drawUpdateBonus();
		}
	}

	/**
	 * The bonus never drops below zero, and the badge is redrawn only when it changes.
	 */
	public void decrementBonusAndUpdate() {
		if (card.bonus > 0) {
			card.bonus--;
			drawUpdateBonus();
		}
	}

	/**
	 * Cover - hide - Freeze - discover
	 */
	public void discoverAndUpdate() {
		if (isCovered()) {
			if (MainActivity.TEST_MODE) {
				card.discover();
				setTile();
			} else {
				discoveringInProgress = true;
				RotationModifier rm1 = new RotationModifier(0.15f, 0, 80, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						card.discover();
						Card.this.setTile();
						bluffLayer.updateLayer();
						GameSoundFactory.playSoundDiscover();
					}
				}, EaseStrongIn.getInstance());

				RotationModifier rm2 = new RotationModifier(0.15f, 280, 360, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						discoveringInProgress = false;
					}
				}, EaseStrongIn.getInstance());

				SequenceEntityModifier seq1 = new SequenceEntityModifier(rm1, rm2);

				this.registerEntityModifier(seq1);
			}
		}
	}

	/**
	 * Same flip as discoverAndUpdate, but hidden is cleared at once, so isHidden is already false
	 * during the animation and setTile at the halfway point shows the face. In TEST_MODE it does
	 * nothing and the card stays hidden.
	 */
	public void revealHiddenAndUpdate() {
		if (isHidden() && !MainActivity.TEST_MODE) {
			discoveringInProgress = true;
			card.hidden = false;
			RotationModifier rm1 = new RotationModifier(0.15f, 0, 80, new IEntityModifier.IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					Card.this.setTile();
					GameSoundFactory.playSoundDiscover();
				}
			}, EaseStrongIn.getInstance());

			RotationModifier rm2 = new RotationModifier(0.15f, 280, 360, new IEntityModifier.IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					discoveringInProgress = false;
				}
			}, EaseStrongIn.getInstance());

			SequenceEntityModifier seq1 = new SequenceEntityModifier(rm1, rm2);
			this.registerEntityModifier(seq1);
		}
	}

	/**
	 * bonusSlot is attached the first time the bonus is positive and after that only shown or
	 * hidden; the first init has already created it.
	 */
	private void drawUpdateBonus() {

		if (card.bonus > 0) {
			if (bonusSlot.getParent() == null) {
				this.attachChild(bonusSlot);
			}
			bonusSlot.setBonusText();
			bonusSlot.setVisible(true);
		} else {
			bonusSlot.setVisible(false);
		}
	}

	public boolean isFreezed() {
		return card.isFreezed();
	}

	public boolean isCovered() {
		return card.isCovered();
	}

	public boolean canMatch() {
		return !isCovered();
	}

	public boolean isJoker() {
		return card.isJoker();
	}

	/**
	 * During a flip the angle is applied about the Y axis through the rotation centre, negated,
	 * and an angle of 0 applies no transform; otherwise the normal 2D rotation is used.
	 */
	@Override
	protected void applyRotation(GLState pGLState) {

		if (!discoveringInProgress) {
			super.applyRotation(pGLState);
		} else {
			final float rotation = this.mRotation;
			if (rotation != 0) {
				final float rotationCenterX = this.mLocalRotationCenterX;
				final float rotationCenterY = this.mLocalRotationCenterY;

				pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0);
				pGLState.rotateModelViewGLMatrixf(-rotation, 0, 1, 0); // Flip around the Y axis
				pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0);
			}
		}
	}

	public void unFreezeAndUpdate() {
		freezeLayer.unFreezeAndUpdate();
	}

	public boolean isBluff() {
		return card.isBluff();
	}

	/**
	 * Sets the bean flag and lets bluffLayer attach or update itself to match; clearBluffAndUpdate
	 * does the same with the flag cleared.
	 */
	public void setBluffAndUpdate() {
		card.bluff = true;
		bluffLayer.attachIfBluff();
	}

	public void clearBluffAndUpdate() {
		card.bluff = false;
		bluffLayer.attachIfBluff();
	}

	/**
	 * Picks one of two effects at random: a squash to 0.583 with an elastic return over 1.2 s, or
	 * a dip of height / 9 with a bouncing return over 0.72 s.
	 */
	public void makeRandomAnimation() {

		IEntityModifier mod;
		if (MathUtils.RANDOM.nextBoolean()) {
			ScaleModifier s1 = new ScaleModifier(0.120000005f, CARD_SCALE, 0.5833333f);
			ScaleModifier s2 = new ScaleModifier(1.2f, 0.5833333f, CARD_SCALE, EaseElasticOut.getInstance());
			mod = new SequenceEntityModifier(s1, s2);
		} else {
			MoveModifier m1 = new MoveModifier(0.120000005f, this.getX(), this.getY(), this.getX(), this.getY() + this.getHeight() / 9);
			MoveModifier m2 = new MoveModifier(.72f, this.getX(), this.getY() + this.getHeight() / 9, this.getX(), this.getY(), EaseBounceOut.getInstance());
			mod = new SequenceEntityModifier(m1, m2);
		}
		this.registerEntityModifier(mod);
	}

}
