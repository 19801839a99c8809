package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush SDK, whose push service is not rebuilt: it writes the activity's resume
 * and pause to the Android log, tag "JPush".
 */
public class JPushInterface {
	public static void onResume(Context context) {
		Log.i("JPush", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("JPush", "onPause " + context.getClass().getSimpleName());
	}
}
