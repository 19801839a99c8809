package com.beldelin.platform.android.google;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the publisher's Play Games wrapper: connecting always succeeds, achievements and
 * scores are kept in memory, and a call without a connection or an id fails.
 */
public class GoogleSdk {
	public interface Callback {
		void onComplete(int retCode, String retMsg);
	}

	private static boolean connected = false;
	private static final Map<String, Integer> achievements = new HashMap<String, Integer>();
	private static final Map<String, Integer> scores = new HashMap<String, Integer>();

	public static void connectGoogle(Activity activity, boolean showDialog, Callback callback) {
		connected = true;
		callback.onComplete(0, "connected");
	}

	private static boolean check(String id, Callback callback) {
		if (!connected || id == null || id.isEmpty()) {
			callback.onComplete(1, connected ? "No such id" : "Not connected");
			return false;
		}
		return true;
	}

	public static void showAchievements(Activity activity) {
		Log.i("GoogleSdk", "achievements " + achievements);
	}

	public static void incrementAchievements(Activity activity, String id, int count, Callback callback) {
		if (check(id, callback)) {
			Integer steps = achievements.get(id);
			achievements.put(id, (steps == null ? 0 : steps) + count);
			callback.onComplete(0, String.valueOf(achievements.get(id)));
		}
	}

	public static void unlockAchievements(Activity activity, String id, Callback callback) {
		if (check(id, callback)) {
			achievements.put(id, Integer.MAX_VALUE);
			callback.onComplete(0, "unlocked");
		}
	}

	public static void showLeaderboards(Activity activity, String id) {
		Log.i("GoogleSdk", "leaderboard " + id + " " + scores.get(id));
	}

	public static void submitScore(Activity activity, String id, int score, Callback callback) {
		if (check(id, callback)) {
			Integer best = scores.get(id);
			scores.put(id, best == null ? score : Math.max(best, score));
			callback.onComplete(0, String.valueOf(scores.get(id)));
		}
	}
}
