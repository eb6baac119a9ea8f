// Stand-in for AndEngine (GLES2-AnchorCenter): font factory (system typeface, nothing rasterised), written from this project's callers.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class FontFactory {
	public static Font create(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth, int pTextureHeight, TextureOptions pTextureOptions, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) { return new Font(pSize); }
}
