// Stand-in for AndEngine (GLES2-AnchorCenter): sound with a unique id, written from this project's callers.
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
	private static int sNextSoundID = 1;
	private final int mSoundID = sNextSoundID++;

	public int getSoundID() { return mSoundID; }
}
