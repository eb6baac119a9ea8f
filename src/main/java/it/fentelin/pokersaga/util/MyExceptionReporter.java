/*
 * Overrides the Analytics crash reporter for one case. A RuntimeException whose message contains
 * the eglSwapBuffers failure text, raised while the activity exists, shows a device-not-supported
 * message and is not passed on; every other exception goes to the parent reporter.
 */
package it.fentelin.pokersaga.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.Tracker;

import it.fentelin.pokersaga.MainActivity;

public class MyExceptionReporter extends ExceptionReporter {

	public MyExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
		super(tracker, originalHandler, context);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (e instanceof RuntimeException && e.getMessage() != null && e.getMessage().contains("eglSwapBuffers failed: EGL_SUCCESS")
				&& MainActivity.getSharedInstance() != null) {
			Log.e("Pokersaga", "DEVICE NOT SUPPORTED!!!");
			MainActivity.getSharedInstance().showDeviceNotSupported();
		} else super.uncaughtException(t, e);

	}

}
