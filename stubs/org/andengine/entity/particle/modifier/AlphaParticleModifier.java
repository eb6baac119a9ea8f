// Stand-in for AndEngine (GLES2-AnchorCenter): particle modifier (stored only), written from this project's callers.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class AlphaParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	public AlphaParticleModifier(float pFromTime, float pToTime, float pFromAlpha, float pToAlpha) {}
	public AlphaParticleModifier(float pFromTime, float pToTime, float pFromAlpha, float pToAlpha, IEaseFunction pEaseFunction) {}
}
