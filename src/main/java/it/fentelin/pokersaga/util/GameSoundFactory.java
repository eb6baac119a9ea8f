/*
 * Plays the game's sound effects and background music, held in static fields that are assigned
 * elsewhere. Effects go through one play method, which skips playback in test mode, when sound is
 * off, or when the same sound played within the last 20 ms. Music calls record which track is
 * current, so pauseCurrentMusic and resumeCurrentMusic can act on it without knowing which one it
 * is.
 */
package it.fentelin.pokersaga.util;

import android.util.SparseArray;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.scenes.GameScene;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;

public class GameSoundFactory {
	private static final long WAIT_TIME = 20;

	public static Music backGroundMapMusic;
	public static Music backGroundGameMusic;
	public static Music backGroundGameMusic2;
	public static Music currentPlayingMusic;

	/**
	 * Indexed by ice layer and by score level, so those arguments must be 0 to 2.
	 */
	public static Sound[] soundIceBreak = new Sound[3];
	public static Sound[] soundScore = new Sound[3];
	public static Sound levelSelectionSound;
	public static Sound levelCompleteSound;
	public static Sound soundBluff;
	public static Sound soundMove;
	public static Sound soundScoreTick;
	public static Sound soundGoalComplete;
	public static Sound soundClockTick;
	public static Sound soundFail;
	public static Sound soundDiscover;
	public static Sound soundShuffle;
	public static Sound cardPlayingSound;
	/**
	 * Last play time in milliseconds for each engine sound ID, used to throttle repeats.
	 */
	public static SparseArray<Long> lastPlayedSound = new SparseArray<Long>(20);

	public static void playLevelSelectionSound() {
		play(levelSelectionSound);
	}

	public static void playSoundMove() {
		play(soundMove);
	}

	public static void playSoundFail() {
		play(soundFail);
	}

	public static void playSoundDiscover() {
		play(soundDiscover);
	}

	public static void playSoundShuffle() {
		play(soundShuffle);
	}

	/**
	 * Delays the score sound by half a second through Utils.waitFor.
	 */
	public static void playSoundScore(final int scoreLevel) {
		Utils.waitFor(0.5f, new Utils.WaitCompletionHandler() {
			@Override
			public void onCompletion() {
				play(soundScore[scoreLevel]);
			}
		});
	}

	public static void playSoundBluff() {
		Utils.waitFor(0.5f, new Utils.WaitCompletionHandler() {
			@Override
			public void onCompletion() {
				play(soundBluff);
			}
		});
	}

	public static void playSoundIceBreak(int iceLayer) {
		play(soundIceBreak[iceLayer]);
	}

	public static void playCardDeal() {
		play(cardPlayingSound);
	}

	public static void playLevelComplete() {
		play(levelCompleteSound);
	}

	public static void playGoalComplete() {
		play(soundGoalComplete);
	}

	public static void playScoreTick() {
		play(soundScoreTick);
	}

	public static void playClockTick(float volume) {
		play(soundClockTick, volume);
	}

	/**
	 * The two game tracks alternate on GameScene.table.levelComplete: the other track is paused
	 * before this one starts from the beginning.
	 */
	public static void playBackgroundGameMusic(GameScene gameScene) {
		if (GameScene.table.levelComplete) {
			pause(backGroundGameMusic);
			play(backGroundGameMusic2);
		} else {
			pause(backGroundGameMusic2);
			play(backGroundGameMusic);
		}
	}

	public static void pauseBackgroundGameMusic(GameScene gameScene) {
		if (GameScene.table.levelComplete) {
			pause(backGroundGameMusic2);
		} else {
			pause(backGroundGameMusic);
		}
	}

	public static void resumeBackgroundGameMusic(GameScene gameScene) {
		if (GameScene.table.levelComplete) {
			pause(backGroundGameMusic);
			resume(backGroundGameMusic2);
		} else {
			pause(backGroundGameMusic2);
			resume(backGroundGameMusic);
		}
	}

	public static void playBackgroundMapMusic() {
		play(backGroundMapMusic);
	}

	public static void pauseBackgroundMapMusic() {
		pause(backGroundMapMusic);
	}

	public static void resumeBackgroundMapMusic() {
		resume(backGroundMapMusic);
	}

	public static void play(Sound sound) {
		play(sound, -1);
	}

	/**
	 * A volume of -1, the default from play(Sound), keeps the sound's current volume; any other
	 * value is set on the sound before it plays.
	 */
	public static void play(Sound sound, float volume) {
		if (sound != null && !MainActivity.TEST_MODE && MainActivity.getSharedInstance().userPreferences.isSoundEnabled() && isTimeElapsed(sound)
				&& !sound.isReleased()) {
			if (volume > -1) {
				sound.setVolume(volume);
			}
			sound.play();
			lastPlayedSound.put(sound.getSoundID(), System.currentTimeMillis());
		}
	}

	private static boolean isTimeElapsed(Sound sound) {
		// A sound never played counts from time 0, so it always passes. If it played at 1000 ms, a
		// new request at 1015 ms is dropped (15 is not over 20) and one at 1021 ms plays.
		return (System.currentTimeMillis() - lastPlayedSound.get(sound.getSoundID(), 0L)) > WAIT_TIME;
	}

	/**
	 * Records the track as current and rewinds it even when music is disabled, so
	 * resumeCurrentMusic still knows which track belongs to the scene.
	 */
	public static void play(Music music) {
		if (music != null && !MainActivity.TEST_MODE && !music.isReleased()) {
			currentPlayingMusic = music;
			music.seekTo(0);
			if (MainActivity.getSharedInstance().userPreferences.isMusicEnabled()) {
				music.play();
			}
		}
	}

	public static void pause(Music music) {
		if (music != null && music.isPlaying() && !MainActivity.TEST_MODE) {
			// Pausing clears the current track, and only a track that is actually playing is
			// touched.
			currentPlayingMusic = null;
			if (MainActivity.getSharedInstance().userPreferences.isMusicEnabled()) {
				music.pause();
			}
		}
	}

	public static void resume(Music music) {
		if (music != null && !MainActivity.TEST_MODE) {
			currentPlayingMusic = music;
			if (MainActivity.getSharedInstance().userPreferences.isMusicEnabled()) {
				music.resume();
			}
		}
	}

	public static void pauseCurrentMusic() {
		// pause clears currentPlayingMusic, so the reference is saved and put back, letting
		// resumeCurrentMusic restart the same track.
		Music appo = currentPlayingMusic;
		if (currentPlayingMusic != null && !MainActivity.TEST_MODE) {
			pause(currentPlayingMusic);
			currentPlayingMusic = appo;
		}
	}

	public static void resumeCurrentMusic() {
		if (currentPlayingMusic != null && !MainActivity.TEST_MODE) {
			resume(currentPlayingMusic);
		}
	}
}
