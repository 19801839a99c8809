package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric, which starts the crash reporter: it writes the start to the Android log.
 */
public class Fabric {
	/**
	 * Only logs here; real Fabric initializes and starts the kits.
	 */
	public static void with(Context context, Crashlytics... kits) {
		Log.i("Fabric", kits.length + " kit(s) for " + context.getPackageName());
	}
}
