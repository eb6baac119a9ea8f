// Stand-in for AndEngine (GLES2-AnchorCenter): something updated every engine tick, written from this project's callers.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
	void reset();
}
