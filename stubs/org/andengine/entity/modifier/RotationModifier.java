// Stand-in for AndEngine (GLES2-AnchorCenter): rotation from-to modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class RotationModifier extends DurationEntityModifier {
	public RotationModifier(float d, float from, float to) { this(d, from, to, null, null); }

	public RotationModifier(float d, float from, float to, IEntityModifierListener l, IEaseFunction ease) {
		super(d, new float[] { from }, new float[] { to }, l, ease);
	}

	@Override protected void onSetValues(IEntity e, float[] v) { e.setRotation(v[0]); }
}
