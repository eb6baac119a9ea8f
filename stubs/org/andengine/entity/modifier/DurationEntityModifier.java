// Stand-in for AndEngine (GLES2-AnchorCenter): timed entity modifier moving values from 'from' to 'to' through an ease curve, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final float[] mFrom, mTo;
	private final IEaseFunction mEaseFunction;

	protected DurationEntityModifier(float d, float[] pFrom, float[] pTo, IEntityModifierListener l, IEaseFunction ease) {
		super(d, l);
		mFrom = pFrom;
		mTo = pTo;
		mEaseFunction = ease == null ? EaseLinear.getInstance() : ease;
	}

	@Override protected void onManagedUpdate(IEntity e) {
		float p = mDuration <= 0 ? 1 : mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
		float[] v = new float[mFrom.length];
		for (int i = 0; i < v.length; i++) v[i] = mFrom[i] + (mTo[i] - mFrom[i]) * p;
		onSetValues(e, v);
	}

	protected abstract void onSetValues(IEntity e, float[] pValues);

	@Override public IEntityModifier deepCopy() { return (IEntityModifier) super.deepCopy(); }
}
