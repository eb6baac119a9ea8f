// Stand-in for AndEngine (GLES2-AnchorCenter): position from-to modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends DurationEntityModifier {
	public MoveModifier(float d, float fromX, float fromY, float toX, float toY) { this(d, fromX, fromY, toX, toY, null, null); }
	public MoveModifier(float d, float fromX, float fromY, float toX, float toY, IEaseFunction ease) { this(d, fromX, fromY, toX, toY, null, ease); }

	public MoveModifier(float d, float fromX, float fromY, float toX, float toY, IEntityModifierListener l, IEaseFunction ease) {
		super(d, new float[] { fromX, fromY }, new float[] { toX, toY }, l, ease);
	}

	@Override protected void onSetValues(IEntity e, float[] v) { e.setPosition(v[0], v[1]); }
}
