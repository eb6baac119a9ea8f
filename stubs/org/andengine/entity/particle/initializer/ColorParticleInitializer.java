// Stand-in for AndEngine (GLES2-AnchorCenter): particle initializer (stored only), written from this project's callers.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.util.adt.color.Color;

public class ColorParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	public ColorParticleInitializer(Color minColor, Color maxColor) {}
}
