// Stand-in for AndEngine (GLES2-AnchorCenter): where particles spawn, written from this project's callers.
package org.andengine.entity.particle.emitter;

public interface IParticleEmitter {
	void getPositionOffset(float[] pOffset);
}
