// Stand-in for AndEngine (GLES2-AnchorCenter): repeats a modifier n times, or forever (-1), written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	public static final int LOOP_CONTINUOUS = -1;

	private IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;

	public LoopEntityModifier(IEntityModifier pModifier) { this(pModifier, LOOP_CONTINUOUS); }

	public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount) {
		super(null);
		mModifier = pModifier;
		mLoopCount = pLoopCount;
	}

	@Override public float onUpdate(float pSecondsElapsed, IEntity e) {
		if (mFinished) return 0;
		if (!mStarted) onModifierStarted(e);
		float left = pSecondsElapsed;
		while (!mFinished) {
			float used = mModifier.onUpdate(left, e);
			left -= used;
			if (!mModifier.isFinished()) break;
			if (mLoopCount >= 0 && ++mLoop >= mLoopCount) {
				mFinished = true;
				onModifierFinished(e);
			} else {
				mModifier.reset();
				if (left <= 0 || used <= 0) break;
			}
		}
		return pSecondsElapsed - left;
	}

	@Override public void reset() {
		super.reset();
		mLoop = 0;
		mModifier.reset();
	}

	@Override protected void deepCopyParts() { mModifier = mModifier.deepCopy(); }
	@Override public LoopEntityModifier deepCopy() { return (LoopEntityModifier) super.deepCopy(); }
}
