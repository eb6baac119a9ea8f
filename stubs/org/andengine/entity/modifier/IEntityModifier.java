// Stand-in for AndEngine (GLES2-AnchorCenter): modifier of an entity, written from this project's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
	@Override IEntityModifier deepCopy();

	interface IEntityModifierListener extends IModifier.IModifierListener<IEntity> {}
}
