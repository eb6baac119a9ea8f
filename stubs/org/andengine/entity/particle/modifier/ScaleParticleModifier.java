// Stand-in for AndEngine (GLES2-AnchorCenter): particle scale modifier (stored only; particles never spawn), written from this project's callers.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	public ScaleParticleModifier(float pFromTime, float pToTime, float pFromScale, float pToScale) {}
	public ScaleParticleModifier(float pFromTime, float pToTime, float pFromScale, float pToScale, IEaseFunction pEaseFunction) {}
	public ScaleParticleModifier(float pFromTime, float pToTime, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY) {}
	public ScaleParticleModifier(float pFromTime, float pToTime, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY, IEaseFunction pEaseFunction) {}

	protected void onSetInitialValues(Particle<T> pParticle, float pScaleX, float pScaleY) { pParticle.getEntity().setScale(pScaleX, pScaleY); }
	protected void onSetValues(Particle<T> pParticle, float pPercentageDone, float pScaleX, float pScaleY) { pParticle.getEntity().setScale(pScaleX, pScaleY); }
}
