/*
 * Pool of booster buttons of a single booster type, fixed at construction. New buttons are created
 * at (0, 0) with the shared activity's vertex buffer manager, so MainActivity must be initialized
 * before the first allocation.
 */
package it.fentelin.pokersaga.pools;

import android.util.Log;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.sprites.BoosterButton;

import org.andengine.util.adt.pool.GenericPool;

public class BoosterButtonPool extends GenericPool<BoosterButton>{

	private BoosterType boosterType;

	
	public BoosterButtonPool(BoosterType boosterType) {
		this.boosterType = boosterType;
	}
	
	@Override
	protected BoosterButton onAllocatePoolItem() {
		Log.d("Pool", "BoosterButtonPool: allocate new booster button of type "+boosterType);
		return new BoosterButton(boosterType, 0, 0,
				MainActivity.getSharedInstance()
				.getVertexBufferObjectManager());
	}
	
	@Override
	public synchronized BoosterButton obtainPoolItem() {
		BoosterButton result = super.obtainPoolItem();
		// A reused button is detached from any previous parent and re-enabled before it is handed
		// out.
		result.detachSelf();
		result.setEnabled(true);
		return result;
	}
	
	@Override
	public synchronized void recyclePoolItem(BoosterButton pItem) {
		Log.d("Pool", "BoosterButtonPool: recycle booster button of type "+boosterType);
		super.recyclePoolItem(pItem);
		pItem.clearEntityModifiers();
		pItem.clearUpdateHandlers();
	};
	

}
