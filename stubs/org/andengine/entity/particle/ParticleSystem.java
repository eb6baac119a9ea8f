// Stand-in for AndEngine (GLES2-AnchorCenter): particle system: spawns nothing, written from this project's callers.
package org.andengine.entity.particle;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;

public class ParticleSystem<T extends IEntity> extends Entity {
	/**
	 * Unlike AndEngine, this stub spawns no particles, and it ignores the emitter, initializers,
	 * modifiers and spawn flag.
	 */
	public ParticleSystem(IParticleEmitter pParticleEmitter) {}

	public void addParticleInitializer(IParticleInitializer<T> pParticleInitializer) {}
	public void addParticleModifier(IParticleModifier<T> pParticleModifier) {}
	public void setParticlesSpawnEnabled(boolean pParticlesSpawnEnabled) {}
}
