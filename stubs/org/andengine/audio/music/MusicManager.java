// Stand-in for AndEngine (GLES2-AnchorCenter): music manager (no-op), written from this project's callers.
package org.andengine.audio.music;

public class MusicManager {}
