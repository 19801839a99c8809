package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics, whose report server is not rebuilt: a logged exception is written to
 * the Android log, tag "Crashlytics".
 */
public class Crashlytics {
	/**
	 * Logs only the message, while Crashlytics records the whole exception as a non-fatal report.
	 */
	public static void logException(Throwable throwable) {
		Log.e("Crashlytics", throwable.getMessage());
	}
}
