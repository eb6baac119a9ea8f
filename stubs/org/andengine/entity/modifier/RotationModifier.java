// Stand-in for AndEngine (GLES2-AnchorCenter): rotation from-to modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class RotationModifier extends DurationEntityModifier {
	public RotationModifier(float pDuration, float pFromRotation, float pToRotation) { this(pDuration, pFromRotation, pToRotation, null, null); }

	public RotationModifier(float pDuration, float pFromRotation, float pToRotation, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		super(pDuration, new float[] { pFromRotation }, new float[] { pToRotation }, pListener, pEaseFunction);
	}

	@Override protected void onSetValues(IEntity pItem, float[] v) { pItem.setRotation(v[0]); }
}
