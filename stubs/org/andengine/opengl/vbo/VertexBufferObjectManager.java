// Stand-in for AndEngine (GLES2-AnchorCenter): vertex buffer manager (no-op), written from this project's callers.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {}
