package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view: an empty view; each message to Unity's scripts
 * and each lifecycle call is written to the Android log, tags "Unity" and "UnityPlayer".
 */
public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) {
		super(context);
	}

	/**
	 * Only logs, while Unity calls the method on the named GameObject.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + " " + message);
	}

	public View getView() {
		return this;
	}

	public void pause() {
		Log.i("UnityPlayer", "pause");
	}

	public void resume() {
		Log.i("UnityPlayer", "resume");
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i("UnityPlayer", "windowFocusChanged " + hasFocus);
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i("UnityPlayer", "configurationChanged " + newConfig.orientation);
	}

	public void quit() {
		Log.i("UnityPlayer", "quit");
	}
}
