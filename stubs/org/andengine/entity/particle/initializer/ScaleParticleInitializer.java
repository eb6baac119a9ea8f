// Stand-in for AndEngine (GLES2-AnchorCenter): particle initializer (stored only), written from this project's callers.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public class ScaleParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	public ScaleParticleInitializer(float minScale, float maxScale) {}
}
