// Stand-in for AndEngine (GLES2-AnchorCenter): base activity, written from this project's callers.
package org.andengine.ui.activity;

import android.app.Activity;
import android.widget.Toast;

public abstract class BaseActivity extends Activity {
	public void toastOnUiThread(final CharSequence pText, final int pDuration) {
		runOnUiThread(new Runnable() {
			@Override public void run() { Toast.makeText(BaseActivity.this, pText, pDuration).show(); }
		});
	}
}
