// Stand-in for AndEngine (GLES2-AnchorCenter): particle rotation modifier (stored only; particles never spawn), written from this project's callers.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class RotationParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	public RotationParticleModifier(float pFromTime, float pToTime, float pFromRotation, float pToRotation) {}

	protected void onSetInitialValue(Particle<T> pParticle, float pRotation) { pParticle.getEntity().setRotation(pRotation); }
	protected void onSetValue(Particle<T> pParticle, float pPercentageDone, float pRotation) { pParticle.getEntity().setRotation(pRotation); }
}
