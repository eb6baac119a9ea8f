// Stand-in for AndEngine (GLES2-AnchorCenter): text layout options (layout is not computed here), written from this project's callers.
package org.andengine.entity.text;

import org.andengine.util.adt.align.HorizontalAlign;

public class TextOptions {
	public TextOptions(HorizontalAlign pHorizontalAlign) {}
	public TextOptions(AutoWrap pAutoWrap, float pAutoWrapWidth) {}
	public TextOptions(AutoWrap pAutoWrap, float pAutoWrapWidth, HorizontalAlign pHorizontalAlign) {}
	public TextOptions(AutoWrap pAutoWrap, float pAutoWrapWidth, HorizontalAlign pHorizontalAlign, float pLeading) {}
}
