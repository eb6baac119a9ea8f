// Stand-in for AndEngine (GLES2-AnchorCenter): resolution policy, written from this project's callers.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {}
