// Stand-in for AndEngine (GLES2-AnchorCenter): position from-to modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends DurationEntityModifier {
	public MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY) { this(pDuration, pFromX, pFromY, pToX, pToY, null, null); }
	public MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY, IEaseFunction pEaseFunction) { this(pDuration, pFromX, pFromY, pToX, pToY, null, pEaseFunction); }

	public MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		super(pDuration, new float[] { pFromX, pFromY }, new float[] { pToX, pToY }, pListener, pEaseFunction);
	}

	@Override protected void onSetValues(IEntity pItem, float[] v) { pItem.setPosition(v[0], v[1]); }
}
