// Stand-in for AndEngine (GLES2-AnchorCenter): GL state (never used without rendering), written from this project's callers.
package org.andengine.opengl.util;

public class GLState {
	public void translateModelViewGLMatrixf(float pX, float pY, float pZ) {}
	public void rotateModelViewGLMatrixf(float pAngle, float pX, float pY, float pZ) {}
}
