// Stand-in for AndEngine (GLES2-AnchorCenter): rectangle of a given size, written from this project's callers.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends Entity {
	public Rectangle(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager vbom) {
		super(pX, pY, pWidth, pHeight);
		mVertexBufferObjectManager = vbom;
	}
}
