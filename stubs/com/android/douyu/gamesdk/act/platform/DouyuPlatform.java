package com.android.douyu.gamesdk.act.platform;

import android.util.Log;

import com.android.douyu.gamesdk.act.bean.UserRoleUpgrade;

/**
 * Stand-in for the Douyu channel SDK, whose reward server is not rebuilt: a reward is written to
 * the Android log, tag "Douyu".
 */
public class DouyuPlatform {
	public static void doReward(UserRoleUpgrade role) {
		Log.i("Douyu", "reward " + role);
	}
}
