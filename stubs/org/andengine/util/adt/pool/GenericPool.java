// Stand-in for AndEngine (GLES2-AnchorCenter): LIFO object pool, written from this project's callers.
package org.andengine.util.adt.pool;

import java.util.ArrayList;

public abstract class GenericPool<T> {
	private final ArrayList<T> mAvailableItems = new ArrayList<T>();

	protected abstract T onAllocatePoolItem();

	/** The most recently recycled item, or a new one. */
	public synchronized T obtainPoolItem() {
		return mAvailableItems.isEmpty() ? onAllocatePoolItem() : mAvailableItems.remove(mAvailableItems.size() - 1);
	}

	public synchronized void recyclePoolItem(T pItem) {
		if (pItem == null) throw new IllegalArgumentException("Cannot recycle null item!");
		mAvailableItems.add(pItem);
	}
}
