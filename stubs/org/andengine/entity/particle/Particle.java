// Stand-in for AndEngine (GLES2-AnchorCenter): a particle (none spawn here), written from this project's callers.
package org.andengine.entity.particle;

import org.andengine.entity.IEntity;

public class Particle<T extends IEntity> {
	private T mEntity;

	public T getEntity() { return mEntity; }
}
