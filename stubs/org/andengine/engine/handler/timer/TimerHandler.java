// Stand-in for AndEngine (GLES2-AnchorCenter): one-shot or repeating timer on engine time, written from this project's callers.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private float mTimerSeconds, mTimerSecondsElapsed;
	private boolean mAutoReset, mTimerCallbackTriggered;
	private final ITimerCallback mTimerCallback;

	public TimerHandler(float pTimerSeconds, ITimerCallback pTimerCallback) { this(pTimerSeconds, false, pTimerCallback); }

	public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pTimerCallback) {
		setTimerSeconds(pTimerSeconds);
		mAutoReset = pAutoReset;
		mTimerCallback = pTimerCallback;
	}

	public void setTimerSeconds(float pTimerSeconds) {
		if (pTimerSeconds <= 0) throw new IllegalStateException("pTimerSeconds must be > 0!");
		mTimerSeconds = pTimerSeconds;
	}

	public void setAutoReset(boolean pAutoReset) { mAutoReset = pAutoReset; }

	/** Repeating: fires once per elapsed period. One-shot: fires once, then waits for reset(). */
	@Override public void onUpdate(float pSecondsElapsed) {
		if (mAutoReset) {
			mTimerSecondsElapsed += pSecondsElapsed;
			while (mAutoReset && mTimerSecondsElapsed >= mTimerSeconds) {
				mTimerSecondsElapsed -= mTimerSeconds;
				mTimerCallback.onTimePassed(this);
			}
		} else if (!mTimerCallbackTriggered) {
			mTimerSecondsElapsed += pSecondsElapsed;
			if (mTimerSecondsElapsed >= mTimerSeconds) {
				mTimerCallbackTriggered = true;
				mTimerCallback.onTimePassed(this);
			}
		}
	}

	@Override public void reset() {
		mTimerCallbackTriggered = false;
		mTimerSecondsElapsed = 0;
	}
}
