// Stand-in for AndEngine (GLES2-AnchorCenter): alpha from-to modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class AlphaModifier extends DurationEntityModifier {
	public AlphaModifier(float d, float from, float to, IEaseFunction ease) { super(d, new float[] { from }, new float[] { to }, null, ease); }

	@Override protected void onSetValues(IEntity e, float[] v) { e.setAlpha(v[0]); }
}
