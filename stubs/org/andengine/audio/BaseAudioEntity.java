// Stand-in for AndEngine (GLES2-AnchorCenter): audio entity keeping volume and playing state, nothing played, written from this project's callers.
package org.andengine.audio;

public abstract class BaseAudioEntity {
	protected boolean mPlaying;
	protected float mVolume = 1;

	public boolean isReleased() { return false; }
	public float getVolume() { return mVolume; }
	public void setVolume(float pVolume) { mVolume = pVolume; }
	public void play() { mPlaying = true; }
	public void pause() { mPlaying = false; }
	public void resume() { mPlaying = true; }
}
