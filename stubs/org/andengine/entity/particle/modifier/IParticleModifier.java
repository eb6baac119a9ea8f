// Stand-in for AndEngine (GLES2-AnchorCenter): particle modifier (stored only), written from this project's callers.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.initializer.IParticleInitializer;

public interface IParticleModifier<T extends IEntity> extends IParticleInitializer<T> {}
