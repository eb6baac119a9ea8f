// Stand-in for AndEngine (GLES2-AnchorCenter): timer callback, written from this project's callers.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
