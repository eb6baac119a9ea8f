// Stand-in for AndEngine (GLES2-AnchorCenter): text keeping its string; size estimated from the font's line height (0 without a font), written from this project's callers.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
	private final IFont mFont;
	private CharSequence mText = "";

	public Text(float pX, float pY, IFont pFont, CharSequence pText, int pCharactersMaximum, VertexBufferObjectManager vbom) { this(pX, pY, pFont, pText, pCharactersMaximum, null, vbom); }

	public Text(float pX, float pY, IFont pFont, CharSequence pText, int pCharactersMaximum, TextOptions pTextOptions, VertexBufferObjectManager vbom) {
		super(pX, pY);
		mFont = pFont;
		mVertexBufferObjectManager = vbom;
		setText(pText);
	}

	public CharSequence getText() { return mText; }
	public void setTextOptions(TextOptions pTextOptions) {}

	/** Width: half the line height per character of the longest line; height: line height per line. */
	public void setText(CharSequence pText) {
		mText = pText == null ? "" : pText;
		float h = mFont == null ? 0 : mFont.getLineHeight(), w = 0;
		String[] lines = mText.toString().split("\n", -1);
		for (String l : lines) w = Math.max(w, l.length() * h / 2);
		setSize(w, lines.length * h);
	}
}
