// Stand-in for AndEngine (GLES2-AnchorCenter): batched particle system, written from this project's callers.
package org.andengine.entity.particle;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BatchedPseudoSpriteParticleSystem extends BlendFunctionParticleSystem<Entity> {
	/**
	 * The rates, particle maximum and texture region are ignored here, unlike AndEngine.
	 */
	public BatchedPseudoSpriteParticleSystem(IParticleEmitter pParticleEmitter, float pRateMinimum, float pRateMaximum, int pParticlesMaximum, ITextureRegion pTextureRegion, VertexBufferObjectManager vbom) {
		super(pParticleEmitter);
		mVertexBufferObjectManager = vbom;
	}
}
