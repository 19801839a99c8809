/*
 * Checks SparkTools' static helpers against a started game activity under Robolectric: package
 * facts and storage paths, the clipboard, local notifications and crash-report text. Each test
 * calls startGame() first and then reads results through shadows of the package manager, the alarm
 * and notification managers, and the log. Some tests change shadow state between calls, so the
 * order of steps inside a test matters.
 */
package com.tallelin.ggplay.terminator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;

import com.beldelin.spark.SparkTools;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.*;

public class SparkToolsTest extends GameTestBase {
	@Test
	public void packageFacts() throws Exception {
		// Storage is marked mounted before startGame(), since the persistent-data and obb checks
		// below use external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startGame();
		String p = activity.getPackageName();
		assertEquals("com.tallelin.ggplay.terminator", SparkTools.GetPackageName());
		assertEquals("1.0.0", SparkTools.GetPackageVersion());
		assertEquals(activity.getApplicationInfo().sourceDir, SparkTools.GetPackagePath());
		assertEquals("beldelin", SparkTools.GetPackageMetaData("Beldelin.channel"));
		// A key that is absent from the meta-data gives an empty string, not null.
		assertEquals("", SparkTools.GetPackageMetaData("none"));
		assertEquals(activity.getFilesDir().getPath(), SparkTools.GetInternalDataPath());
		assertEquals(activity.getExternalFilesDir(null).getPath(), SparkTools.GetPersistentDataPath());
		// The mutable record is the one that the shadow package manager returns, so editing its
		// signatures changes what the next SparkTools call reads.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(p);
		info.signatures = null;
		assertEquals("", SparkTools.GetPackageSignature());
		info.signatures = new Signature[] {new Signature("cafe")};
		// A single signature built from "cafe" must give exactly this fixed 32-character hex
		// string.
		assertEquals("944d6ad7900e547fe00b2fcf327987ca", SparkTools.GetPackageSignature());
		// Before the obb file exists the path is empty, and it becomes the file's path once the
		// file is created below.
		assertEquals("", SparkTools.GetObbPath());
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + p + "/main.1." + p + ".obb");
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		assertEquals(obb.getPath(), SparkTools.GetObbPath());
	}

	@Test
	public void clipboardGetsText() {
		startGame();
		SparkTools.SetClipboardData("code 42");
		idle();
		ClipboardManager c = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code 42", c.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void localNotificationFiresAndOpensGame() {
		startGame();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Removing an id that was never added must leave the schedule untouched, so the count
		// below is still 2.
		SparkTools.RemoveLocalNotification(9);
		SparkTools.AddLocalNotification(7, "Energy full", 60, 0);
		SparkTools.AddLocalNotification(8, "Daily", 90, 3600);
		assertEquals(2, alarms.getScheduledAlarms().size());
		// A delay of 60 sorts before a delay of 90, so the next alarm is the one for id 7. Its
		// repeat of 0 gives an interval of 0.
		ShadowAlarmManager.ScheduledAlarm a = alarms.peekNextScheduledAlarm();
		assertEquals(0, a.interval);
		alarms.fireAlarm(a);
		idle();
		ShadowNotificationManager nm = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification n = nm.getNotification(7);
		assertEquals("Terminator", shadowOf(n).getContentTitle());
		assertEquals("Energy full", shadowOf(n).getContentText());
		assertEquals(activity.getApplicationInfo().icon, n.getSmallIcon().getResId());
		assertEquals(GameActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		SparkTools.RemoveLocalNotification(7);
		assertEquals(1, alarms.getScheduledAlarms().size());
		a = alarms.peekNextScheduledAlarm();
		// The repeat of 3600 for id 8 becomes 3600 × 1000 = 3600000 ms.
		assertEquals(3600000, a.interval);
		Bundle b = new Bundle();
		b.putInt("smallIcon", 17);
		// The meta-data is set after the alarm was scheduled, yet the fired notification uses icon
		// 17, so the receiver's meta-data is read when the alarm fires. Without it, the small icon
		// falls back to the application icon, as checked above.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).receivers[0].metaData = b;
		alarms.fireAlarm(a);
		idle();
		assertEquals(17, nm.getNotification(8).getSmallIcon().getResId());
	}

	@Test
	public void crashReportFormatsEachCase() {
		startGame();
		SparkTools.LogHandledException("E", "bad", "at x");
		SparkTools.LogHandledException("E", "bad", "");
		SparkTools.LogHandledException(null, "bad", "at x");
		SparkTools.LogHandledException("", "bad", null);
		String s = "";
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Crashlytics")) s += i.msg + "|";
		// Traced: a type with a stack gives "E:bad\nat x", and an empty stack gives "E: bad" with
		// a space. A null or empty type drops the prefix, and a null stack counts as empty. The
		// loop adds each "|".
		assertEquals("E:bad\nat x|E: bad|bad\nat x|bad|", s);
	}
}
