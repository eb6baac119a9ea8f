// Stand-in for AndEngine (GLES2-AnchorCenter): colour value, written from this project's callers.
package org.andengine.util.adt.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1), RED = new Color(1, 0, 0);
	private float mRed, mGreen, mBlue, mAlpha;

	public Color(float r, float g, float b) { this(r, g, b, 1); }
	public Color(float r, float g, float b, float a) { set(r, g, b, a); }

	public void set(float r, float g, float b, float a) { mRed = r; mGreen = g; mBlue = b; mAlpha = a; }
	public float getRed() { return mRed; }
	public float getGreen() { return mGreen; }
	public float getBlue() { return mBlue; }
	public float getAlpha() { return mAlpha; }
	public void setAlpha(float a) { mAlpha = a; }
}
