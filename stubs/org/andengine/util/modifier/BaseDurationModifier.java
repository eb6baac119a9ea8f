// Stand-in for AndEngine (GLES2-AnchorCenter): modifier running for a fixed duration, written from this project's callers.
package org.andengine.util.modifier;

public abstract class BaseDurationModifier<T> extends BaseModifier<T> {
	protected float mSecondsElapsed;
	protected final float mDuration;

	public BaseDurationModifier(float pDuration, IModifierListener<T> pModifierListener) {
		super(pModifierListener);
		mDuration = pDuration;
	}

	@Override public float onUpdate(float pSecondsElapsed, T pItem) {
		if (mFinished) return 0;
		if (!mStarted) {
			onManagedInitialize(pItem);
			onModifierStarted(pItem);
		}
		float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
		mSecondsElapsed += used;
		// Only the item is passed, while AndEngine's onManagedUpdate also gets the seconds used
		// this step.
		onManagedUpdate(pItem);
		if (mSecondsElapsed >= mDuration) {
			mSecondsElapsed = mDuration;
			mFinished = true;
			onModifierFinished(pItem);
		}
		return used;
	}

	@Override public void reset() {
		super.reset();
		mSecondsElapsed = 0;
	}

	protected void onManagedInitialize(T pItem) {}
	protected abstract void onManagedUpdate(T pItem);
}
