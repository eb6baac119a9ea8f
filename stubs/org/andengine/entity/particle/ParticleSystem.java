// Stand-in for AndEngine (GLES2-AnchorCenter): particle system: keeps its settings, spawns nothing, written from this project's callers.
package org.andengine.entity.particle;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;

public class ParticleSystem<T extends IEntity> extends Entity {
	protected final IParticleEmitter mParticleEmitter;
	protected final ArrayList<IParticleInitializer<T>> mParticleInitializers = new ArrayList<IParticleInitializer<T>>();
	protected final ArrayList<IParticleModifier<T>> mParticleModifiers = new ArrayList<IParticleModifier<T>>();
	private boolean mParticlesSpawnEnabled = true;

	public ParticleSystem(IParticleEmitter pParticleEmitter) { mParticleEmitter = pParticleEmitter; }

	public void addParticleInitializer(IParticleInitializer<T> pParticleInitializer) { mParticleInitializers.add(pParticleInitializer); }
	public void addParticleModifier(IParticleModifier<T> pParticleModifier) { mParticleModifiers.add(pParticleModifier); }
	public boolean isParticlesSpawnEnabled() { return mParticlesSpawnEnabled; }
	public void setParticlesSpawnEnabled(boolean pParticlesSpawnEnabled) { mParticlesSpawnEnabled = pParticlesSpawnEnabled; }
}
