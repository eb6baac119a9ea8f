// Stand-in for AndEngine (GLES2-AnchorCenter): audio options (sound and music are no-ops here), written from this project's callers.
package org.andengine.engine.options;

public class AudioOptions {
	public AudioOptions setNeedsSound(boolean b) { return this; }
	public AudioOptions setNeedsMusic(boolean b) { return this; }
}
