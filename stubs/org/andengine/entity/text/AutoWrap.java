// Stand-in for AndEngine (GLES2-AnchorCenter): text wrapping mode, written from this project's callers.
package org.andengine.entity.text;

public enum AutoWrap { WORDS }
