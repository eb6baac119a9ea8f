// Stand-in for AndEngine (GLES2-AnchorCenter): sound factory (the asset is not read), written from this project's callers.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	public static void setAssetBasePath(String pAssetBasePath) {}

	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException { return new Sound(); }
}
