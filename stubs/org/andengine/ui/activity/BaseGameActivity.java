// Stand-in for AndEngine (GLES2-AnchorCenter): game activity owning the engine; no GL surface, the engine ticks while resumed, written from this project's callers.
package org.andengine.ui.activity;

import android.os.Bundle;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseGameActivity extends BaseActivity {
	protected Engine mEngine;

	public abstract EngineOptions onCreateEngineOptions();

	@Override protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Only the engine is built here, while AndEngine also sets up a render surface.
		mEngine = new Engine(onCreateEngineOptions());
	}

	@Override protected void onResume() {
		super.onResume();
		mEngine.start();
	}

	@Override protected void onPause() {
		super.onPause();
		mEngine.stop();
	}

	@Override protected void onDestroy() {
		// Only the engine is stopped here, while AndEngine also destroys it and calls
		// onDestroyResources.
		mEngine.stop();
		super.onDestroy();
	}

	public Engine getEngine() { return mEngine; }
	public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
	public FontManager getFontManager() { return mEngine.getFontManager(); }
	public SoundManager getSoundManager() { return mEngine.getSoundManager(); }
	public MusicManager getMusicManager() { return mEngine.getMusicManager(); }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine == null ? null : mEngine.getVertexBufferObjectManager(); }
	public void runOnUpdateThread(Runnable pRunnable) { mEngine.runOnUpdateThread(pRunnable); }
}
