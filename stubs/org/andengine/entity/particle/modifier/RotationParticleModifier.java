// Stand-in for AndEngine (GLES2-AnchorCenter): particle rotation modifier (stored only; particles never spawn), written from this project's callers.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class RotationParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	public RotationParticleModifier(float fromTime, float toTime, float from, float to) {}

	protected void onSetInitialValue(Particle<T> p, float pRotation) { p.getEntity().setRotation(pRotation); }
	protected void onSetValue(Particle<T> p, float pPercentageDone, float pRotation) { p.getEntity().setRotation(pRotation); }
}
