// Stand-in for AndEngine (GLES2-AnchorCenter): easing curve (linear here), written from this project's callers.
package org.andengine.util.modifier.ease;

public class EaseCubicOut extends EaseLinear {}
