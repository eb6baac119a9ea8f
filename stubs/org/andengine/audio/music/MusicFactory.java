// Stand-in for AndEngine (GLES2-AnchorCenter): music factory (the asset is not read), written from this project's callers.
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	public static void setAssetBasePath(String pAssetBasePath) {}

	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath) throws IOException { return new Music(); }
}
