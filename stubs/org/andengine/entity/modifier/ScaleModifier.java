// Stand-in for AndEngine (GLES2-AnchorCenter): scale from-to modifier, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends DurationEntityModifier {
	public ScaleModifier(float pDuration, float pFromScale, float pToScale) { this(pDuration, pFromScale, pToScale, null, null); }
	public ScaleModifier(float pDuration, float pFromScale, float pToScale, IEaseFunction pEaseFunction) { this(pDuration, pFromScale, pToScale, null, pEaseFunction); }
	public ScaleModifier(float pDuration, float pFromScale, float pToScale, IEntityModifierListener pListener) { this(pDuration, pFromScale, pToScale, pListener, null); }
	public ScaleModifier(float pDuration, float pFromScale, float pToScale, IEntityModifierListener pListener, IEaseFunction pEaseFunction) { this(pDuration, pFromScale, pToScale, pFromScale, pToScale, pListener, pEaseFunction); }
	public ScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY) { this(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, null, null); }
	public ScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY, IEaseFunction pEaseFunction) { this(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, null, pEaseFunction); }

	public ScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		super(pDuration, new float[] { pFromScaleX, pFromScaleY }, new float[] { pToScaleX, pToScaleY }, pListener, pEaseFunction);
	}

	@Override protected void onSetValues(IEntity pItem, float[] v) { pItem.setScale(v[0], v[1]); }

	@Override public ScaleModifier deepCopy() { return (ScaleModifier) super.deepCopy(); }
}
