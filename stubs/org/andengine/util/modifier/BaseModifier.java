// Stand-in for AndEngine (GLES2-AnchorCenter): modifier base: finished flag, auto-unregister, one listener, copy, written from this project's callers.
package org.andengine.util.modifier;

public abstract class BaseModifier<T> implements IModifier<T>, Cloneable {
	protected boolean mStarted, mFinished, mAutoUnregisterWhenFinished = true;
	protected IModifierListener<T> mModifierListener;

	public BaseModifier(IModifierListener<T> pModifierListener) { mModifierListener = pModifierListener; }

	protected void onModifierStarted(T pItem) {
		mStarted = true;
		if (mModifierListener != null) mModifierListener.onModifierStarted(this, pItem);
	}
	protected void onModifierFinished(T pItem) { if (mModifierListener != null) mModifierListener.onModifierFinished(this, pItem); }

	@Override public void reset() { mStarted = mFinished = false; }
	@Override public boolean isFinished() { return mFinished; }
	@Override public boolean isAutoUnregisterWhenFinished() { return mAutoUnregisterWhenFinished; }
	@Override public void setAutoUnregisterWhenFinished(boolean b) { mAutoUnregisterWhenFinished = b; }

	/** Composites replace their parts by copies here. */
	protected void deepCopyParts() {}

	/** An independent, reset copy (same listener). */
	@SuppressWarnings("unchecked")
	@Override public IModifier<T> deepCopy() {
		try {
			BaseModifier<T> m = (BaseModifier<T>) clone();
			m.deepCopyParts();
			m.reset();
			return m;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
