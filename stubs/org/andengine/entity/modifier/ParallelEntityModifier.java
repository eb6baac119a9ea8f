// Stand-in for AndEngine (GLES2-AnchorCenter): runs its parts side by side; ends with the longest, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class ParallelEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private IEntityModifier[] mModifiers;

	public ParallelEntityModifier(IEntityModifier... pModifiers) {
		super(null);
		mModifiers = pModifiers;
	}

	@Override public float onUpdate(float pSecondsElapsed, IEntity e) {
		if (mFinished) return 0;
		if (!mStarted) onModifierStarted(e);
		float used = 0;
		boolean finished = true;
		for (IEntityModifier m : mModifiers) {
			used = Math.max(used, m.onUpdate(pSecondsElapsed, e));
			finished &= m.isFinished();
		}
		if (finished) {
			mFinished = true;
			onModifierFinished(e);
		}
		return used;
	}

	@Override public void reset() {
		super.reset();
		for (IEntityModifier m : mModifiers) m.reset();
	}

	@Override protected void deepCopyParts() { mModifiers = SequenceEntityModifier.copy(mModifiers); }
	@Override public ParallelEntityModifier deepCopy() { return (ParallelEntityModifier) super.deepCopy(); }
}
