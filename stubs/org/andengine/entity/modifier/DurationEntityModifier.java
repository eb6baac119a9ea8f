// Stand-in for AndEngine (GLES2-AnchorCenter): timed entity modifier moving values from 'from' to 'to' through an ease curve, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final float[] mFrom, mTo;
	private final IEaseFunction mEaseFunction;

	protected DurationEntityModifier(float pDuration, float[] pFrom, float[] pTo, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		super(pDuration, pListener);
		mFrom = pFrom;
		mTo = pTo;
		mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	@Override protected void onManagedUpdate(IEntity pItem) {
		float p = mDuration <= 0 ? 1 : mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
		float[] v = new float[mFrom.length];
		for (int i = 0; i < v.length; i++) v[i] = mFrom[i] + (mTo[i] - mFrom[i]) * p;
		onSetValues(pItem, v);
	}

	protected abstract void onSetValues(IEntity pItem, float[] pValues);

	@Override public IEntityModifier deepCopy() { return (IEntityModifier) super.deepCopy(); }
}
