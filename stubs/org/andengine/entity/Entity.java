// Stand-in for AndEngine (GLES2-AnchorCenter): entity tree node (also the shape/touch-area part), nothing drawn, written from this project's callers.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class Entity implements IEntity {
	private static final Comparator<Entity> Z_ORDER = new Comparator<Entity>() {
		@Override public int compare(Entity a, Entity b) { return Integer.compare(a.mZIndex, b.mZIndex); }
	};

	protected float mX, mY, mWidth, mHeight, mRotation, mScaleX = 1, mScaleY = 1;
	protected float mAnchorCenterX = 0.5f, mAnchorCenterY = 0.5f, mLocalRotationCenterX, mLocalRotationCenterY;
	protected boolean mVisible = true, mIgnoreUpdate, mDisposed;
	protected int mTag, mZIndex;
	protected Entity mParent;
	protected VertexBufferObjectManager mVertexBufferObjectManager;
	private Object mUserData;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() { this(0, 0); }
	public Entity(float pX, float pY) { this(pX, pY, 0, 0); }

	public Entity(float pX, float pY, float pWidth, float pHeight) {
		mX = pX;
		mY = pY;
		setSize(pWidth, pHeight);
	}

	// Tree

	public void onAttached() {}
	public void onDetached() {}
	public boolean hasParent() { return mParent != null; }
	public IEntity getParent() { return mParent; }

	/** Throws IllegalStateException if the child already has a parent. */
	@Override public void attachChild(IEntity pEntity) {
		Entity e = (Entity) pEntity;
		if (e.mParent != null) throw new IllegalStateException("pEntity '" + e.getClass().getSimpleName() + "' already has a parent: '" + e.mParent.getClass().getSimpleName() + "'. New parent: '" + getClass().getSimpleName() + "'!");
		mChildren.add(e);
		e.mParent = this;
		e.onAttached();
	}

	public boolean detachChild(IEntity pEntity) {
		if (!mChildren.remove(pEntity)) return false;
		((Entity) pEntity).mParent = null;
		((Entity) pEntity).onDetached();
		return true;
	}

	public boolean detachSelf() { return mParent != null && mParent.detachChild(this); }

	public void detachChildren() {
		ArrayList<Entity> children = new ArrayList<Entity>(mChildren);
		mChildren.clear();
		for (Entity e : children) {
			e.mParent = null;
			e.onDetached();
		}
	}

	public int getChildCount() { return mChildren.size(); }
	public IEntity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

	public IEntity getChildByTag(int pTag) {
		for (Entity e : mChildren) if (e.mTag == pTag) return e;
		return null;
	}

	public void setTag(int pTag) { mTag = pTag; }
	public void setZIndex(int pZIndex) { mZIndex = pZIndex; }
	/** Stable sort by z-index, done at once. */
	public void sortChildren() { Collections.sort(mChildren, Z_ORDER); }
	/**
	 * pImmediate is ignored and the children are sorted at once, whereas AndEngine with false only
	 * marks a sort as pending for later.
	 */
	public void sortChildren(boolean pImmediate) { sortChildren(); }

	// Update: modifiers, update handlers, then children (snapshots: the tree changes during the update)

	public void onUpdate(float pSecondsElapsed) {
		if (!mIgnoreUpdate) onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
		for (IEntityModifier m : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			if (!mEntityModifiers.contains(m)) continue;
			m.onUpdate(pSecondsElapsed, this);
			if (m.isFinished() && m.isAutoUnregisterWhenFinished()) mEntityModifiers.remove(m);
		}
		for (IUpdateHandler h : new ArrayList<IUpdateHandler>(mUpdateHandlers)) if (mUpdateHandlers.contains(h)) h.onUpdate(pSecondsElapsed);
		for (Entity e : new ArrayList<Entity>(mChildren)) if (e.mParent == this) e.onUpdate(pSecondsElapsed);
	}

	public void setIgnoreUpdate(boolean pIgnoreUpdate) { mIgnoreUpdate = pIgnoreUpdate; }
	public void registerEntityModifier(IEntityModifier pEntityModifier) { mEntityModifiers.add(pEntityModifier); }
	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) { return mEntityModifiers.remove(pEntityModifier); }
	public void clearEntityModifiers() { mEntityModifiers.clear(); }
	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }
	public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

	// Geometry (AnchorCenter: the position is where the anchor, by default the centre, sits in the parent)

	@Override public float getX() { return mX; }
	@Override public float getY() { return mY; }
	@Override public void setPosition(float pX, float pY) { mX = pX; mY = pY; }
	@Override public float getWidth() { return mWidth; }
	@Override public float getHeight() { return mHeight; }
	public float getWidthScaled() { return mWidth * mScaleX; }
	public float getHeightScaled() { return mHeight * mScaleY; }
	public void setWidth(float pWidth) { setSize(pWidth, mHeight); }
	public void setHeight(float pHeight) { setSize(mWidth, pHeight); }

	public void setSize(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
		mLocalRotationCenterX = pWidth / 2;
		mLocalRotationCenterY = pHeight / 2;
	}

	@Override public float getRotation() { return mRotation; }
	@Override public void setRotation(float pRotation) { mRotation = pRotation; }
	@Override public float getScaleX() { return mScaleX; }
	@Override public float getScaleY() { return mScaleY; }
	public void setScale(float pScale) { setScale(pScale, pScale); }
	@Override public void setScale(float pScaleX, float pScaleY) { mScaleX = pScaleX; mScaleY = pScaleY; }
	public void setScaleX(float pScaleX) { mScaleX = pScaleX; }
	public void setAnchorCenter(float pX, float pY) { mAnchorCenterX = pX; mAnchorCenterY = pY; }
	public void setAnchorCenterY(float pY) { mAnchorCenterY = pY; }

	/** Local to parent: scale and rotation (clockwise) about the centre, then the anchor at the position. */
	private void toParent(float[] p) {
		float x = (p[0] - mWidth / 2) * mScaleX + mWidth / 2, y = (p[1] - mHeight / 2) * mScaleY + mHeight / 2;
		if (mRotation != 0) {
			double a = Math.toRadians(-mRotation);
			float c = (float) Math.cos(a), s = (float) Math.sin(a), dx = x - mLocalRotationCenterX, dy = y - mLocalRotationCenterY;
			x = dx * c - dy * s + mLocalRotationCenterX;
			y = dx * s + dy * c + mLocalRotationCenterY;
		}
		p[0] = x + mX - mAnchorCenterX * mWidth;
		p[1] = y + mY - mAnchorCenterY * mHeight;
	}

	private void fromScene(float[] p) {
		if (mParent != null) mParent.fromScene(p);
		float x = p[0] - mX + mAnchorCenterX * mWidth, y = p[1] - mY + mAnchorCenterY * mHeight;
		if (mRotation != 0) {
			double a = Math.toRadians(mRotation);
			float c = (float) Math.cos(a), s = (float) Math.sin(a), dx = x - mLocalRotationCenterX, dy = y - mLocalRotationCenterY;
			x = dx * c - dy * s + mLocalRotationCenterX;
			y = dx * s + dy * c + mLocalRotationCenterY;
		}
		p[0] = (x - mWidth / 2) / mScaleX + mWidth / 2;
		p[1] = (y - mHeight / 2) / mScaleY + mHeight / 2;
	}

	public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY) {
		float[] p = { pX, pY };
		for (Entity e = this; e != null; e = e.mParent) e.toParent(p);
		return p;
	}

	@Override public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY) {
		float[] p = { pX, pY };
		fromScene(p);
		return p;
	}

	public float[] convertSceneCoordinatesToLocalCoordinates(float[] pCoordinates) { return convertSceneCoordinatesToLocalCoordinates(pCoordinates[0], pCoordinates[1]); }

	// Touch area: hit when the local point lies within 0..width, 0..height

	@Override public boolean contains(float pX, float pY) {
		float[] p = convertSceneCoordinatesToLocalCoordinates(pX, pY);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= mWidth && p[1] <= mHeight;
	}

	@Override public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return false; }

	// State (colour, alpha and culling are not kept)

	public boolean isVisible() { return mVisible; }
	public void setVisible(boolean pVisible) { mVisible = pVisible; }
	/**
	 * Culling, colour and alpha setters keep nothing here, so getters for them would not reflect
	 * these calls, unlike AndEngine, which stores the colour and alpha on the entity.
	 */
	public void setCullingEnabled(boolean pCullingEnabled) {}
	public void setColor(Color pColor) {}
	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {}
	@Override public void setAlpha(float pAlpha) {}
	@Override public Object getUserData() { return mUserData; }
	@Override public void setUserData(Object pUserData) { mUserData = pUserData; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }
	/**
	 * Does nothing, as no GL state exists in this stub, while AndEngine applies the entity's
	 * rotation to the GL matrix here.
	 */
	protected void applyRotation(GLState pGLState) {}

	public boolean isDisposed() { return mDisposed; }

	/** Sets the flag only; a second call throws. */
	public void dispose() {
		if (mDisposed) throw new IllegalStateException("Already disposed: " + getClass().getSimpleName());
		mDisposed = true;
	}
}
