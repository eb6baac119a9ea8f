// Stand-in for AndEngine (GLES2-AnchorCenter): font, written from this project's callers.
package org.andengine.opengl.font;

public interface IFont {
	float getLineHeight();
	void load();
}
