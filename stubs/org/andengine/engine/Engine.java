// Stand-in for AndEngine (GLES2-AnchorCenter): the engine, ticked by a Handler on the main looper (the update thread is the main thread), written from this project's callers.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	public static final long TICK_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final EngineLock mEngineLock = new EngineLock(false);
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override public void run() {
			long now = SystemClock.uptimeMillis(), millis = now - mLastTick;
			mLastTick = now;
			mHandler.postDelayed(this, TICK_MILLIS);
			onUpdate(millis * 1000000L);
		}
	};

	public Engine(EngineOptions pEngineOptions) { mEngineOptions = pEngineOptions; }

	/** Starts ticking about every 16 ms; the first tick counts from now. */
	public void start() {
		if (mRunning) return;
		mRunning = true;
		mLastTick = SystemClock.uptimeMillis();
		mHandler.postDelayed(mTick, TICK_MILLIS);
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	/** One tick: queued runnables, update handlers, scene, camera. */
	public void onUpdate(long pNanosecondsElapsed) {
		// This tick does not lock the EngineLock, whereas AndEngine's update thread holds it for
		// each tick, so code that locks getEngineLock() is not kept apart from the update here.
		float seconds = pNanosecondsElapsed / 1e9f;
		if (!mRunnables.isEmpty()) {
			ArrayList<Runnable> runnables = new ArrayList<Runnable>(mRunnables);
			mRunnables.clear();
			for (Runnable r : runnables) r.run();
		}
		for (IUpdateHandler h : new ArrayList<IUpdateHandler>(mUpdateHandlers)) if (mUpdateHandlers.contains(h)) h.onUpdate(seconds);
		if (mScene != null) mScene.onUpdate(seconds);
		if (getCamera() != null) getCamera().onUpdate(seconds);
	}

	/** Runs at the start of the next tick, in posting order. */
	public void runOnUpdateThread(Runnable pRunnable) { mRunnables.add(pRunnable); }

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }

	public Scene getScene() { return mScene; }
	public void setScene(Scene pScene) { mScene = pScene; }
	public Camera getCamera() { return mEngineOptions == null ? null : mEngineOptions.getCamera(); }
	public EngineLock getEngineLock() { return mEngineLock; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public SoundManager getSoundManager() { return mSoundManager; }
	public MusicManager getMusicManager() { return mMusicManager; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

	public static class EngineLock extends ReentrantLock {
		public EngineLock(boolean pFair) { super(pFair); }
	}
}
