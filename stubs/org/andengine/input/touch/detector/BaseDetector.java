// Stand-in for AndEngine (GLES2-AnchorCenter): touch detector base, written from this project's callers.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public abstract class BaseDetector {
	private boolean mEnabled = true;

	public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }

	/** Map pan and zoom are not detected here. */
	public boolean onTouchEvent(TouchEvent pSceneTouchEvent) { return false; }
}
