// Stand-in for AndEngine (GLES2-AnchorCenter): font manager (no-op), written from this project's callers.
package org.andengine.opengl.font;

public class FontManager {}
