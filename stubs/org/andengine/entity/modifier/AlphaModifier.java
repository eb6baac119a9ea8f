// Stand-in for AndEngine (GLES2-AnchorCenter): alpha from-to modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class AlphaModifier extends DurationEntityModifier {
	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha, IEaseFunction pEaseFunction) { super(pDuration, new float[] { pFromAlpha }, new float[] { pToAlpha }, null, pEaseFunction); }

	@Override protected void onSetValues(IEntity pItem, float[] v) { pItem.setAlpha(v[0]); }
}
