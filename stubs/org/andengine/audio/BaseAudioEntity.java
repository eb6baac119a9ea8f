// Stand-in for AndEngine (GLES2-AnchorCenter): audio entity keeping its playing state, nothing played, written from this project's callers.
package org.andengine.audio;

public abstract class BaseAudioEntity {
	protected boolean mPlaying;

	public boolean isReleased() { return false; }
	public void setVolume(float pVolume) {}
	public void play() { mPlaying = true; }
	public void pause() { mPlaying = false; }
	public void resume() { mPlaying = true; }
}
