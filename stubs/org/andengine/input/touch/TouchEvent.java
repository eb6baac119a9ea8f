// Stand-in for AndEngine (GLES2-AnchorCenter): touch event at scene coordinates (tests make them with obtain), written from this project's callers.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN, ACTION_UP = MotionEvent.ACTION_UP, ACTION_MOVE = MotionEvent.ACTION_MOVE, ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

	private float mX, mY;
	private int mAction, mPointerID;

	/** Pointer 0. */
	public static TouchEvent obtain(float pX, float pY, int pAction) { return obtain(pX, pY, pAction, 0); }

	/** A further finger has its own id; its action is still DOWN, MOVE or UP. */
	public static TouchEvent obtain(float pX, float pY, int pAction, int pPointerID) {
		TouchEvent e = new TouchEvent();
		e.set(pX, pY);
		e.mAction = pAction;
		e.mPointerID = pPointerID;
		return e;
	}

	public void set(float pX, float pY) { mX = pX; mY = pY; }
	public float getX() { return mX; }
	public float getY() { return mY; }
	public int getPointerID() { return mPointerID; }
	public boolean isActionDown() { return mAction == ACTION_DOWN; }
	public boolean isActionUp() { return mAction == ACTION_UP; }
	public boolean isActionMove() { return mAction == ACTION_MOVE; }
	public boolean isActionCancel() { return mAction == ACTION_CANCEL; }
}
