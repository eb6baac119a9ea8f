/*
 * Builds the crash text for Google Analytics as a "Thread: " line with the thread name, followed
 * by the full stack trace, and falls back to the throwable's localized message if writing it
 * throws.
 */
package it.fentelin.pokersaga.util;

import com.google.android.gms.analytics.ExceptionParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public class AnalyticsExceptionParser implements ExceptionParser {

	@Override
	public String getDescription(String p_thread, Throwable p_throwable) {
		String description = "";
		try {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(result);
			pw.println("Thread: " + p_thread);
			p_throwable.printStackTrace(pw);
			pw.close();
			description = result.toString();
		} catch (final Exception e) {
			description = p_throwable.getLocalizedMessage();
		}
		return description;
	}

}
