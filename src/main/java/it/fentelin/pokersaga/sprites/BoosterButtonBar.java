/*
 * Builds a horizontal bar of booster buttons for a level. Each button is taken from a per-type
 * pool and handed back to a pool on dispose. The constructor runs the level's boosters through
 * filterBoosters and canDrawBooster, which subclasses may override, and lays out the remaining
 * boosters left to right. Each button is registered as a touch area of the scene, and its clicks
 * go to this object's onClick. A bar with more than six buttons is rearranged into two rows.
 * initStaticResources must run before any bar is built, because the constructor and dispose both
 * read the static pool map.
 */
package it.fentelin.pokersaga.sprites;

import android.util.SparseArray;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.Score;
import it.fentelin.pokersaga.pools.BoosterButtonPool;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BoosterButtonBar extends Entity implements ButtonSprite.OnClickListener {

	/**
	 * Pools keyed by BoosterType ordinal, one per type, filled by initStaticResources and null
	 * until then.
	 */
	public static SparseArray<BoosterButtonPool> boosterButtonPools;

	public BoosterButtonBar(Scene scene, LevelDefinition levelDefinition, VertexBufferObjectManager pSpriteVertexBufferObject) {
		// Width starts at zero and is set once the buttons are counted; height is one button tall.
		super(0, 0, 0, BoosterButton.pTextureRegion[0].getHeight());

		// create booster selection sprites and attach as children.
		BoosterType[] boosters = filterBoosters(levelDefinition.getAvailableBoosters());
		// ctr counts only placed buttons, so skipped types leave no gap in the row.
		int ctr = 0;
		for (int i = 0; i < boosters.length; i++) {
			BoosterType boosterType = boosters[i];
			if (boosterType == BoosterType.BONUS_LOCKED)
				continue;

			if (!canDrawBooster(boosterType, ctr))
				continue;

			boolean unlocked = MainActivity.getSharedInstance().userPreferences.isUnlocked(boosterType);
			// A booster the player has not unlocked gets a button from the BONUS_LOCKED pool
			// instead of its own.
			BoosterButtonPool boosterButtonPool = boosterButtonPools.get((unlocked ? boosterType : BoosterType.BONUS_LOCKED).ordinal());

			BoosterButton boosterButton = boosterButtonPool.obtainPoolItem();
			// Buttons are centred in equal slots: with ctr 2 and button width w the button sits at
			// x = 2.5w, y = half its height.
			boosterButton.setPosition(ctr * boosterButton.getWidth() + (boosterButton.getWidth() / 2), boosterButton.getHeight()/ 2);

			attachChild(boosterButton);
			boosterButton.setOnClickListener(this);
			scene.registerTouchArea(boosterButton);

			// The add-moves booster starts disabled while userPreferences still holds moves to add
			// at startup.
			if (boosterType == BoosterType.BONUS_ADD_MOVES && MainActivity.getSharedInstance().userPreferences.movesToAddStartup > 0) {
				boosterButton.setEnabled(false);
			}

			ctr++;
		}

		setWidth(ctr * BoosterButton.pTextureRegion[0].getWidth());

		if (getChildCount() > 6) {
			reorganizeButtons();
		}

		// The whole bar is drawn at half size; BottomBanner may rescale it afterwards.
		setScale(0.5f);
	}

	/**
	 * Hook for subclasses to reorder or trim the level's booster list; the default returns it
	 * unchanged.
	 */
	protected BoosterType[] filterBoosters(BoosterType[] availableBoosters) {
		return availableBoosters;
	}

	private void reorganizeButtons() {
		// Seven or eight buttons use four per row and nine or more use five, so seven buttons give
		// rows of four and three.
		int firstRowNum = 5;
		if (getChildCount() < 9)
			firstRowNum = 4;
		float width = firstRowNum * BoosterButton.pTextureRegion[0].getWidth();
		float height = 2 * BoosterButton.pTextureRegion[0].getHeight();
		setWidth(width);
		setHeight(height);
		float childRowWidth = BoosterButton.pTextureRegion[0].getWidth() * (getChildCount()-firstRowNum);
		
		int row = 0;
		int col = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			IEntity e = this.getChildByIndex(i);
			float gapX = 0f;
			if (row > 0)
				gapX = (width-childRowWidth)*0.5f;
			// Y counts down from the top, so row 0 sits at 1.5 button heights and row 1 at 0.5.
			e.setPosition(e.getWidth() / 2 + gapX + col * e.getWidth(),
					height - row * e.getHeight() - e.getHeight() / 2);
			col++;
			if (col >= firstRowNum) {
				col = 0;
				row++;
			}
		}
	}

	/**
	 * Hook that can veto a booster; ctr is the number of buttons already placed.
	 */
	protected boolean canDrawBooster(BoosterType bonusType, int ctr) {
		return true;
	}

	/**
	 * Returns the first child BoosterButton whose bonusType matches, or null when there is none.
	 */
	public BoosterButton getBoosterButtonByType(BoosterType boosterType) {
		for (int i = 0; i < this.getChildCount(); i++) {
			if (getChildByIndex(i) instanceof BoosterButton) {
				BoosterButton childByIndex = (BoosterButton) getChildByIndex(i);
				if (childByIndex.bonusType == boosterType) {
					return childByIndex;
				}
			}
		}

		return null;
	}

	public void updateBooster(BoosterType type) {
		BoosterButton bb = getBoosterButtonByType(type);
		if (bb != null)
			bb.updateBooster();
	}

	/**
	 * Enables the best-move booster when at least one move exists and disables it on an empty
	 * list; does nothing if the bar lacks that button.
	 */
	public void disableSuggestMoveIfNoAvailableMoves(List<Score> availableMoves) {
		BoosterButton bb = getBoosterButtonByType(BoosterType.BONUS_BEST_MOVE);
		if (bb == null)
			return;

		if (availableMoves.size() > 0)
			bb.setEnabled(true);
		else
			bb.setEnabled(false);
	}

	@Override
	public void dispose() {
		super.dispose();

		// Each child BoosterButton goes back to the pool for its own bonusType ordinal, so later
		// bars can reuse it.
		for (int i = 0; i < this.getChildCount(); i++) {
			IEntity e = getChildByIndex(i);
			if (e instanceof BoosterButton) {
				BoosterButton bb = (BoosterButton) e;
				BoosterButtonPool boosterButtonPool = boosterButtonPools.get(bb.bonusType.ordinal());
				boosterButtonPool.recyclePoolItem(bb);
			}
		}

	}

	public static void initStaticResources() {
		// Replaces the map with a fresh pool for every BoosterType, so buttons pooled earlier are
		// no longer reached.
		boosterButtonPools = new SparseArray<BoosterButtonPool>();
		for (BoosterType boosterType : BoosterType.values()) {
			boosterButtonPools.put(boosterType.ordinal(), new BoosterButtonPool(boosterType));
		}
	}

}
