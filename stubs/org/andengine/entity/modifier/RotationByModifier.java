// Stand-in for AndEngine (GLES2-AnchorCenter): relative rotation modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationByModifier extends DurationEntityModifier {
	private float mLast;

	public RotationByModifier(float d, float by) { super(d, new float[1], new float[] { by }, null, null); }

	@Override protected void onManagedInitialize(IEntity e) { mLast = 0; }

	@Override protected void onSetValues(IEntity e, float[] v) {
		e.setRotation(e.getRotation() + v[0] - mLast);
		mLast = v[0];
	}
}
