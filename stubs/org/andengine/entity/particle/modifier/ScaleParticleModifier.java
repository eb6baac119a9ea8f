// Stand-in for AndEngine (GLES2-AnchorCenter): particle scale modifier (stored only; particles never spawn), written from this project's callers.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	/**
	 * Unlike AndEngine, these constructors keep no times, scales or ease, so no particle is ever
	 * scaled.
	 */
	public ScaleParticleModifier(float fromTime, float toTime, float from, float to) {}
	public ScaleParticleModifier(float fromTime, float toTime, float from, float to, IEaseFunction ease) {}
	public ScaleParticleModifier(float fromTime, float toTime, float fromX, float toX, float fromY, float toY) {}
	public ScaleParticleModifier(float fromTime, float toTime, float fromX, float toX, float fromY, float toY, IEaseFunction ease) {}

	protected void onSetInitialValues(Particle<T> p, float pScaleX, float pScaleY) { p.getEntity().setScale(pScaleX, pScaleY); }
	protected void onSetValues(Particle<T> p, float pPercentageDone, float pScaleX, float pScaleY) { p.getEntity().setScale(pScaleX, pScaleY); }
}
