// Stand-in for AndEngine (GLES2-AnchorCenter): rectangle emitter (no particle spawns, so no offset is asked), written from this project's callers.
package org.andengine.entity.particle.emitter;

public class RectangleParticleEmitter implements IParticleEmitter {
	public RectangleParticleEmitter(float pCenterX, float pCenterY, float pWidth, float pHeight) {}

	@Override public void getPositionOffset(float[] pOffset) {}
}
