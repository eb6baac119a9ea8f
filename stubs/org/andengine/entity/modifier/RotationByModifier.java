// Stand-in for AndEngine (GLES2-AnchorCenter): relative rotation modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationByModifier extends DurationEntityModifier {
	private float mLast;

	public RotationByModifier(float pDuration, float pRotation) { super(pDuration, new float[1], new float[] { pRotation }, null, null); }

	@Override protected void onManagedInitialize(IEntity pItem) { mLast = 0; }

	@Override protected void onSetValues(IEntity pItem, float[] v) {
		pItem.setRotation(pItem.getRotation() + v[0] - mLast);
		mLast = v[0];
	}
}
