/*
 * Particle modifier that rotates each particle by a relative amount, from the entity's rotation at
 * initialization to that rotation plus pToRotation.
 */
package it.fentelin.pokersaga.modifiers;

import java.util.HashMap;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.modifier.RotationParticleModifier;

public class RotationByParticleModifier<T extends IEntity> extends RotationParticleModifier<T> {
	
    public RotationByParticleModifier(final float pFromTime, final float pToTime, final float pToRotation) {
        super(pFromTime, pToTime, 0, pToRotation);
    }

    @Override
    protected void onSetInitialValue(final Particle pParticle, final float pRotation) {
    	// The entity's user data must be null or a HashMap. It stores the starting rotation keyed
    	// by this modifier instance, so several modifiers on one entity keep separate values.
    	if (pParticle.getEntity().getUserData() == null) {
    		pParticle.getEntity().setUserData(new HashMap<Object, Object>());
    	}
    	this.setUserDataValue(pParticle, pParticle.getEntity().getRotation());
        // Example: an entity at 30 with pToRotation 90 rotates from 30 to 120.
        super.onSetInitialValue(pParticle, pParticle.getEntity().getRotation() + pRotation);
    }
    
    @Override
    protected void onSetValue(Particle pParticle, float pPercentageDone, float pRotation) {
    	super.onSetValue(pParticle, pPercentageDone, this.getUserDataValue(pParticle)+pRotation);
    }

    private void setUserDataValue(Particle pParticle, float value) {
    	HashMap<Object,Object> map = (HashMap<Object,Object>) pParticle.getEntity().getUserData();
    	map.put(this, value);
    }
    
    private float getUserDataValue(Particle pParticle) {
    	HashMap<Object,Object> map = (HashMap<Object,Object>) pParticle.getEntity().getUserData();
    	return (Float) map.get(this);
    }
}
