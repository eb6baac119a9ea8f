// Stand-in for AndEngine (GLES2-AnchorCenter): touch detector base, written from this project's callers.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public abstract class BaseDetector {
	private boolean mEnabled = true;

	public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }

	/** A disabled detector reports nothing. */
	public boolean onTouchEvent(TouchEvent pSceneTouchEvent) { return mEnabled && onManagedTouchEvent(pSceneTouchEvent); }

	protected abstract boolean onManagedTouchEvent(TouchEvent pSceneTouchEvent);
}
