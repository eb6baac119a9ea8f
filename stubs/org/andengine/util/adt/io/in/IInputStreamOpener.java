// Stand-in for AndEngine (GLES2-AnchorCenter): opens the stream a bitmap is read from, written from this project's callers.
package org.andengine.util.adt.io.in;

import java.io.IOException;
import java.io.InputStream;

public interface IInputStreamOpener {
	InputStream open() throws IOException;
}
