/*
 * Particle modifier that scales each particle by a relative amount, for X and Y separately. The
 * constructors fix the start offset at 0, and the hooks add the entity's own scale at
 * initialization to every value. The overloads differ only in uniform versus per-axis targets and
 * an optional easing function.
 */
package it.fentelin.pokersaga.modifiers;

import java.util.HashMap;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleByParticleModifier<T extends IEntity> extends ScaleParticleModifier<T> {

    public ScaleByParticleModifier(final float pFromTime, final float pToTime, final float pToScale) {
        super(pFromTime, pToTime, 0, pToScale);
    }

    public ScaleByParticleModifier(final float pFromTime, final float pToTime, final float pToScaleX, final float pToScaleY, IEaseFunction pEaseFunction) {
        super(pFromTime, pToTime, 0, pToScaleX,0, pToScaleY,pEaseFunction);
    }

    public ScaleByParticleModifier(final float pFromTime, final float pToTime, final float pToScaleX, final float pToScaleY) {
        super(pFromTime, pToTime, 0, pToScaleX,0, pToScaleY);
    }

    public ScaleByParticleModifier(final float pFromTime, final float pToTime, final float pToScale, IEaseFunction pEaseFunction) {
        super(pFromTime, pToTime, 0, pToScale, pEaseFunction);
    }

    @Override
    protected void onSetInitialValues(final Particle pParticle, final float pScaleX, final float pScaleY) {
    	// User data must be null or a HashMap. The starting scales are stored as a two-element
    	// array [x, y] with this modifier instance as key, so other modifiers on the same entity
    	// keep their own entries.
    	if (pParticle.getEntity().getUserData() == null) {
    		pParticle.getEntity().setUserData(new HashMap<Object,Object>());
    	}
    	this.setUserDataValue(pParticle, new float[]{pParticle.getEntity().getScaleX(),pParticle.getEntity().getScaleY()});
        super.onSetInitialValues(pParticle,  pParticle.getEntity().getScaleX() + pScaleX, pParticle.getEntity().getScaleY() + pScaleY);
    }

    @Override
    protected void onSetValues(Particle pParticle, float pPercentageDone, float pScaleX, float pScaleY) {
    	// Example: an entity at scale (1, 2) with target offsets (0.5, 0.5) ends at (1.5, 2.5).
    	super.onSetValues(pParticle, pPercentageDone, this.getUserDataValue(pParticle)[0]+pScaleX,this.getUserDataValue(pParticle)[1]+ pScaleY);
	}
    
    private void setUserDataValue(Particle pParticle, float[] value) {
    	HashMap<Object,Object> map = (HashMap<Object,Object>) pParticle.getEntity().getUserData();
    	map.put(this,  value);
    }
    
    private float[] getUserDataValue(Particle pParticle) {
    	HashMap<Object,Object> map = (HashMap<Object,Object>) pParticle.getEntity().getUserData();
    	return (float[]) map.get(this);
    }
}
