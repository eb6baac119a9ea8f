// Stand-in for AndEngine (GLES2-AnchorCenter): touch options (touches are injected by tests here), written from this project's callers.
package org.andengine.engine.options;

public class TouchOptions {
	public TouchOptions setNeedsMultiTouch(boolean b) { return this; }
}
