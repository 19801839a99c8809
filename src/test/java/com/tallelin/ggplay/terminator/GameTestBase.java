package com.tallelin.ggplay.terminator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.beldelin.spark.SparkTools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the system does, and reads back what Unity received. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected GameActivity activity;

	@Before
	public void forgetCachedMetaData() throws Exception {
		Field cache = SparkTools.class.getDeclaredField("mPackageMetaData");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	/** Builds the activity through create, start, resume and visible, then lets posted work run. */
	protected static <T extends Activity> ActivityController<T> start(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		idle();
		return controller;
	}

	protected void startGame() {
		activity = start(GameActivity.class).get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets one of the manifest's meta-data settings. */
	protected static void setMeta(String key, String value) {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putString(key, value);
	}

	/** Each message that Unity received, in order. */
	protected static List<JSONObject> unity() throws Exception {
		List<JSONObject> messages = new ArrayList<JSONObject>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(new JSONObject(item.msg.substring(item.msg.indexOf(' ') + 1)));
		}
		return messages;
	}

	/** The last message to Unity with that op, or null. */
	protected static JSONObject lastUnity(String op) throws Exception {
		JSONObject last = null;
		for (JSONObject message : unity()) {
			if (op.equals(message.getString("op"))) last = message;
		}
		return last;
	}

	protected static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}
}
