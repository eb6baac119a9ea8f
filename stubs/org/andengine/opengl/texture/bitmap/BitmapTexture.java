// Stand-in for AndEngine (GLES2-AnchorCenter): bitmap texture sized from a PNG header (else 0x0), written from this project's callers.
package org.andengine.opengl.texture.bitmap;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class BitmapTexture extends Texture {
	public BitmapTexture(TextureManager pTextureManager, IInputStreamOpener pInputStreamOpener) throws IOException {
		super(0, 0);
		int[] size = readSize(pInputStreamOpener.open());
		mWidth = size[0];
		mHeight = size[1];
	}

	/** Width and height from a PNG's IHDR chunk (bytes 16-23, big-endian); 0x0 for anything else. Closes the stream. */
	public static int[] readSize(InputStream pIn) throws IOException {
		byte[] b = new byte[24];
		try {
			new DataInputStream(pIn).readFully(b);
		} catch (EOFException e) {
			return new int[2];
		} finally {
			pIn.close();
		}
		ByteBuffer bb = ByteBuffer.wrap(b);
		return bb.getInt(12) == 0x49484452 ? new int[] { bb.getInt(16), bb.getInt(20) } : new int[2];
	}
}
