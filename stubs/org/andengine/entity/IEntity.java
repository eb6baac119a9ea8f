// Stand-in for AndEngine (GLES2-AnchorCenter): node of the entity tree, written from this project's callers.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.ITouchArea;

public interface IEntity extends ITouchArea {
	void onAttached();
	void onDetached();
	boolean hasParent();
	IEntity getParent();
	void attachChild(IEntity pEntity);
	boolean detachChild(IEntity pEntity);
	boolean detachSelf();
	int getChildCount();
	IEntity getChildByIndex(int pIndex);
	void registerEntityModifier(IEntityModifier pEntityModifier);
	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
	float getX();
	float getY();
	void setPosition(float pX, float pY);
	float getWidth();
	float getHeight();
	float getRotation();
	void setRotation(float pRotation);
	float getScaleX();
	float getScaleY();
	void setScale(float pScaleX, float pScaleY);
	void setAlpha(float pAlpha);
	boolean isVisible();
	void setVisible(boolean pVisible);
	Object getUserData();
	void setUserData(Object pUserData);
	float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY);
}
