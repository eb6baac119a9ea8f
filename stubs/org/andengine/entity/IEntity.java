// Stand-in for AndEngine (GLES2-AnchorCenter): node of the entity tree, written from this project's callers.
package org.andengine.entity;

import org.andengine.entity.scene.ITouchArea;

public interface IEntity extends ITouchArea {
	void attachChild(IEntity pEntity);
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
	Object getUserData();
	void setUserData(Object pUserData);
}
