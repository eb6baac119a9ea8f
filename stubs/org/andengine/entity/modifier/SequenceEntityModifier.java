// Stand-in for AndEngine (GLES2-AnchorCenter): runs its parts one after another; leftover time carries over, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private IEntityModifier[] mModifiers;
	private int mCurrent;

	public SequenceEntityModifier(IEntityModifier... pModifiers) { this(null, pModifiers); }

	public SequenceEntityModifier(IEntityModifierListener l, IEntityModifier... pModifiers) {
		super(l);
		// No empty check here, unlike AndEngine, which throws IllegalArgumentException when no
		// modifiers are given; an empty array instead fails on the first update.
		mModifiers = pModifiers;
	}

	@Override public float onUpdate(float pSecondsElapsed, IEntity e) {
		if (mFinished) return 0;
		if (!mStarted) onModifierStarted(e);
		float left = pSecondsElapsed;
		while (!mFinished) {
			IEntityModifier m = mModifiers[mCurrent];
			left -= m.onUpdate(left, e);
			if (!m.isFinished()) break;
			if (++mCurrent == mModifiers.length) {
				mFinished = true;
				onModifierFinished(e);
			} else if (left <= 0) break;
		}
		return pSecondsElapsed - left;
	}

	@Override public void reset() {
		super.reset();
		mCurrent = 0;
		for (IEntityModifier m : mModifiers) m.reset();
	}

	@Override protected void deepCopyParts() { mModifiers = copy(mModifiers); }
	@Override public SequenceEntityModifier deepCopy() { return (SequenceEntityModifier) super.deepCopy(); }

	static IEntityModifier[] copy(IEntityModifier[] pModifiers) {
		IEntityModifier[] c = new IEntityModifier[pModifiers.length];
		for (int i = 0; i < c.length; i++) c[i] = pModifiers[i].deepCopy();
		return c;
	}
}
