// Stand-in for AndEngine (GLES2-AnchorCenter): scale from-to modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends DurationEntityModifier {
	public ScaleModifier(float d, float from, float to) { this(d, from, to, from, to, null, null); }
	public ScaleModifier(float d, float from, float to, IEaseFunction ease) { this(d, from, to, from, to, null, ease); }
	public ScaleModifier(float d, float from, float to, IEntityModifierListener l) { this(d, from, to, from, to, l, null); }
	public ScaleModifier(float d, float from, float to, IEntityModifierListener l, IEaseFunction ease) { this(d, from, to, from, to, l, ease); }
	public ScaleModifier(float d, float fromX, float toX, float fromY, float toY) { this(d, fromX, toX, fromY, toY, null, null); }
	public ScaleModifier(float d, float fromX, float toX, float fromY, float toY, IEaseFunction ease) { this(d, fromX, toX, fromY, toY, null, ease); }

	public ScaleModifier(float d, float fromX, float toX, float fromY, float toY, IEntityModifierListener l, IEaseFunction ease) {
		super(d, new float[] { fromX, fromY }, new float[] { toX, toY }, l, ease);
	}

	@Override protected void onSetValues(IEntity e, float[] v) { e.setScale(v[0], v[1]); }

	@Override public ScaleModifier deepCopy() { return (ScaleModifier) super.deepCopy(); }
}
