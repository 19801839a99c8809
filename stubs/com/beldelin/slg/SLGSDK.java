package com.beldelin.slg;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the publisher's SLG SDK, of which only Init is called: it writes the start to the
 * Android log, tag "SLGSDK".
 */
public class SLGSDK {
	public static void Init(Activity activity) {
		Log.i("SLGSDK", "Init " + activity.getClass().getSimpleName());
	}
}
