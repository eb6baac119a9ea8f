// Stand-in for AndEngine (GLES2-AnchorCenter): sound manager (no-op), written from this project's callers.
package org.andengine.audio.sound;

public class SoundManager {}
