// Stand-in for AndEngine (GLES2-AnchorCenter): particle initializer (stored only), written from this project's callers.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public class RotationParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	public RotationParticleInitializer(float minRotation, float maxRotation) {}
}
