// Stand-in for AndEngine (GLES2-AnchorCenter): music keeping its playing state, written from this project's callers.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
	public boolean isPlaying() { return mPlaying; }
	public void seekTo(int pMilliseconds) {}
	public void setLooping(boolean pLooping) {}
}
