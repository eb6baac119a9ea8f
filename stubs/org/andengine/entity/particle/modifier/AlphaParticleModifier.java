// Stand-in for AndEngine (GLES2-AnchorCenter): particle modifier (stored only), written from this project's callers.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class AlphaParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	public AlphaParticleModifier(float fromTime, float toTime, float from, float to) {}
	public AlphaParticleModifier(float fromTime, float toTime, float from, float to, IEaseFunction ease) {}
}
