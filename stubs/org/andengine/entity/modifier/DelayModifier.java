// Stand-in for AndEngine (GLES2-AnchorCenter): waits for its duration, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {
	public DelayModifier(float d) { super(d, new float[0], new float[0], null, null); }

	@Override protected void onSetValues(IEntity e, float[] pValues) {}
}
