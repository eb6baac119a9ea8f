/*
 * Pool of cards that resets each card on recycle, so a reused card starts unrotated and detached,
 * with no modifiers or update handlers and with empty freeze and bluff layers.
 */
package it.fentelin.pokersaga.pools;

import android.util.Log;

import it.fentelin.pokersaga.sprites.Card;

import org.andengine.util.adt.pool.GenericPool;

public class CardPool extends GenericPool<Card>{

	@Override
	protected Card onAllocatePoolItem() {
		return new Card();
	}
	
	@Override
	public synchronized Card obtainPoolItem() {
		Card result = super.obtainPoolItem();
		// The card is detached on obtain as well, so the caller can attach it anywhere.
		result.detachSelf();
		return result;
	}
	
	@Override
	public synchronized void recyclePoolItem(Card pItem) {
		Log.d("Tests", "Recyicling item "+pItem);
		super.recyclePoolItem(pItem);
		pItem.clearEntityModifiers();
		pItem.clearUpdateHandlers();
		pItem.setRotation(0);
		pItem.detachSelf();
		pItem.freezeLayer.detachAll();
		pItem.bluffLayer.detachAll();
	};
	

}
