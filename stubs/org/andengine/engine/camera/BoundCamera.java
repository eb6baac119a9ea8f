// Stand-in for AndEngine (GLES2-AnchorCenter): camera with stored bounds, written from this project's callers.
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
	protected float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;

	public BoundCamera(float pX, float pY, float pWidth, float pHeight) { super(pX, pY, pWidth, pHeight); }

	public void setBounds(float pXMin, float pYMin, float pXMax, float pYMax) { mBoundsXMin = pXMin; mBoundsYMin = pYMin; mBoundsXMax = pXMax; mBoundsYMax = pYMax; }
	/**
	 * Ignored here, so the centre is never clamped to the stored bounds, unlike AndEngine's
	 * BoundCamera, which clamps it when bounds are enabled.
	 */
	public void setBoundsEnabled(boolean pBoundsEnabled) {}
	public float getBoundsXMin() { return mBoundsXMin; }
	public float getBoundsYMin() { return mBoundsYMin; }
	public float getBoundsXMax() { return mBoundsXMax; }
	public float getBoundsYMax() { return mBoundsYMax; }
}
