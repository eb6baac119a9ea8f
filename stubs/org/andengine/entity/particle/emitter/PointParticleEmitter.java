// Stand-in for AndEngine (GLES2-AnchorCenter): point emitter (no particle spawns, so no offset is asked), written from this project's callers.
package org.andengine.entity.particle.emitter;

public class PointParticleEmitter implements IParticleEmitter {
	public PointParticleEmitter(float pCenterX, float pCenterY) {}

	@Override public void getPositionOffset(float[] pOffset) {}
}
