// Stand-in for AndEngine (GLES2-AnchorCenter): font keeping its size (text is measured roughly from it), written from this project's callers.
package org.andengine.opengl.font;

public class Font implements IFont {
	private final float mSize;

	Font(float pSize) { mSize = pSize; }

	@Override public float getLineHeight() { return mSize; }
	@Override public void load() {}
}
