// Stand-in for AndEngine (GLES2-AnchorCenter): text alignment, written from this project's callers.
package org.andengine.util.adt.align;

public enum HorizontalAlign { LEFT, CENTER }
