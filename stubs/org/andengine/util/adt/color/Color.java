// Stand-in for AndEngine (GLES2-AnchorCenter): colour (nothing is drawn, so its components are not kept), written from this project's callers.
package org.andengine.util.adt.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1), RED = new Color(1, 0, 0);

	public Color(float pRed, float pGreen, float pBlue) {}
	public Color(float pRed, float pGreen, float pBlue, float pAlpha) {}
}
