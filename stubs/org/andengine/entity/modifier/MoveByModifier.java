// Stand-in for AndEngine (GLES2-AnchorCenter): relative move modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier extends DurationEntityModifier {
	private float mLastX, mLastY;

	public MoveByModifier(float d, float pX, float pY) { super(d, new float[2], new float[] { pX, pY }, null, null); }

	@Override protected void onManagedInitialize(IEntity e) { mLastX = mLastY = 0; }

	@Override protected void onSetValues(IEntity e, float[] v) {
		e.setPosition(e.getX() + v[0] - mLastX, e.getY() + v[1] - mLastY);
		mLastX = v[0];
		mLastY = v[1];
	}
}
