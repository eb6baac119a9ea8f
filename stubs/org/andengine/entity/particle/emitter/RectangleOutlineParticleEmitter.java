// Stand-in for AndEngine (GLES2-AnchorCenter): rectangle outline emitter, written from this project's callers.
package org.andengine.entity.particle.emitter;

public class RectangleOutlineParticleEmitter extends RectangleParticleEmitter {
	public RectangleOutlineParticleEmitter(float pCenterX, float pCenterY, float pWidth, float pHeight) { super(pCenterX, pCenterY, pWidth, pHeight); }
}
