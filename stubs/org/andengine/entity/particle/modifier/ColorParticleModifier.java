// Stand-in for AndEngine (GLES2-AnchorCenter): particle modifier (stored only), written from this project's callers.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.adt.color.Color;

public class ColorParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	public ColorParticleModifier(float fromTime, float toTime, float fromR, float toR, float fromG, float toG, float fromB, float toB) {}
}
