// Stand-in for AndEngine (GLES2-AnchorCenter): particle system with a blend function, written from this project's callers.
package org.andengine.entity.particle;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.emitter.IParticleEmitter;

public class BlendFunctionParticleSystem<T extends IEntity> extends ParticleSystem<T> {
	public BlendFunctionParticleSystem(IParticleEmitter pParticleEmitter) { super(pParticleEmitter); }

	public void setBlendFunction(int pBlendFunctionSource, int pBlendFunctionDestination) {}
}
