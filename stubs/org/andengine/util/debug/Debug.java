// Stand-in for AndEngine (GLES2-AnchorCenter): debug log, written from this project's callers.
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
	public static void d(String pMessage) { Log.d("AndEngine", pMessage); }
}
