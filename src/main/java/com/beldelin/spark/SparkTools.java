/*
 * Static helpers shared by the game's activities. Init stores the activity and caches the package
 * name, path, version and data directories, then starts Crashlytics. Until Init runs, the getters
 * return the field defaults, and the helpers that use mActivity throw NullPointerException, so
 * Init must come first. The other helpers hash the signing certificate, read manifest meta-data
 * lazily, locate the main OBB file and set the clipboard on the UI thread. They also send JSON
 * messages to Unity, schedule and cancel alarms aimed at SparkLocalNotificationReceiver, and
 * report handled exceptions to Crashlytics.
 */
package com.beldelin.spark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.beldelin.platform.android.BeldelinUtil;
import com.unity3d.player.UnityPlayer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SparkTools
{
	/**
	 * Set by Init; the package manager, system service, clipboard and alarm helpers all go through
	 * it.
	 */
	public static Activity mActivity = null;
	private static String mPackageName = "";
	/**
	 * Stays 0 if the package lookup in Init fails; GetObbPath builds the expansion file name from
	 * it.
	 */
	private static int mPackageVersionCode = 0;
	private static String mPackageVersion = "0.0.0";
	private static String mPackagePath = "";
	/**
	 * Filled on the first GetPackageMetaData call. It stays null when the manifest has no
	 * meta-data or the lookup fails, and then the lookup is repeated on the next call.
	 */
	private static Bundle mPackageMetaData = null;
	private static String mInternalDataPath = "";
	private static String mPersistentDataPath = "";
	/**
	 * Empty frame array given to every exception LogHandledException builds, so the report carries
	 * no Java frames and the caller's stack travels inside the message instead.
	 */
	private static final StackTraceElement[] s_StackTraces = new StackTraceElement[0];

	public static void Init(Activity activity)
	{
		mActivity = activity;
		mPackageName = activity.getPackageName();
		mPackagePath = mActivity.getApplicationInfo().sourceDir;

		// A failed lookup is swallowed, which leaves the version at "0.0.0" and the version code
		// at 0.
		try
		{
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(mPackageName, 0);
			mPackageVersion = packageInfo.versionName;
			mPackageVersionCode = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {}

		// Both paths start at the internal files directory. The persistent path moves to the app's
		// external files directory only when external storage is mounted and that call succeeds;
		// otherwise it keeps the internal path.
		mInternalDataPath = mPersistentDataPath = mActivity.getFilesDir().getAbsolutePath();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			try
			{
				mPersistentDataPath = mActivity.getExternalFilesDir(null).getAbsolutePath();
			}
			catch (Exception e) {}
		}

		// Starts Crashlytics through Fabric; LogHandledException reports through it.
		Fabric.with(mActivity, new Crashlytics());
	}

	public static String GetInternalDataPath()
	{
		return mInternalDataPath;
	}

	public static String GetPersistentDataPath()
	{
		return mPersistentDataPath;
	}

	public static String GetPackageName()
	{
		return mPackageName;
	}

	public static String GetPackageVersion()
	{
		return mPackageVersion;
	}

	public static String GetPackagePath()
	{
		return mPackagePath;
	}

	/**
	 * Returns the lowercase hex MD5 of the first signing certificate, or "" if any step throws.
	 */
	public static String GetPackageSignature()
	{
		String result = "";
		try
		{
			byte[] signature = mActivity.getPackageManager().getPackageInfo(mPackageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(signature);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < hash.length; i++)
			{
				// ORing with 0x100 forces three hex digits and substring(1, 3) keeps the low two,
				// so every byte gives exactly two digits: byte 0x0A becomes 0x10A, then "10a",
				// then "0a".
				sb.append(Integer.toHexString(hash[i] & 0xFF | 0x100).substring(1, 3));
			}
			result = sb.toString();
		}
		catch (Exception e) {}

		return result;
	}

	public static String GetPackageMetaData(String key)
	{
		if (mPackageMetaData == null)
		{
			try
			{
				ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
				mPackageMetaData = appInfo.metaData;
			}
			catch (PackageManager.NameNotFoundException e) {}
		}

		String ret = null;
		// Non-string values are turned into text by String.valueOf, so an integer meta-data value
		// of 5 comes back as "5". A missing key or missing bundle falls through to "".
		if ((mPackageMetaData != null) && mPackageMetaData.containsKey(key))
		{
			ret = String.valueOf(mPackageMetaData.get(key));
		}

		if (IsNullOrEmpty(ret))
		{
			ret = "";
		}

		return ret;
	}


	@SuppressLint("SdCardPath")
	public static String GetObbPath()
	{
		String path = "";

		try
		{
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED))
			{
				// For a package com.example.game with version code 12, the path is <external
				// storage>/Android/obb/com.example.game/main.12.com.example.game.obb.
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" +
						SparkTools.GetPackageName() + "/main." + mPackageVersionCode + "." + SparkTools.GetPackageName() + ".obb");
				// Returns "" unless that path is an existing regular file; an unmounted card or
				// any exception also gives "".
				if (file.isFile())
				{
					path = file.getAbsolutePath();
				}
			}
		}
		catch (Exception e) {}

		return path;
	}

	@SuppressLint("NewApi")
	public static void SetClipboardData(final String text)
	{
		// The clipboard write is posted to the UI thread, so callers on other threads return
		// before the clip is actually set.
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					// The same text serves as both the clip label and its content.
					cmb.setPrimaryClip(ClipData.newPlainText(text, text));
				}
				else
				{
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(text);
				}
			}
		});
	}


	public static boolean IsNullOrEmpty(String str)
	{
		return (str == null) || str.isEmpty();
	}

	/**
	 * Reads args as alternating key and value: UnitySendMessage("x", "a", 1) sends
	 * {"a":1,"op":"x"}. An odd count throws ArrayIndexOutOfBoundsException on the last key. "op"
	 * is put last, so it overrides any key named "op" in args.
	 */
	public static void UnitySendMessage(String op, Object... args)
	{
		Map<String, Object> data = new HashMap<String, Object>();
		for (int i = 0; i < args.length; i += 2)
		{
			data.put(args[i].toString(), args[i + 1]);
		}
		data.put("op", op);
		String str = new JSONObject(data).toString();
		// Delivers the JSON text to the Unity object "SparkSDK" through its OnMessageReceived
		// method, then logs the same text.
		UnityPlayer.UnitySendMessage("SparkSDK", "OnMessageReceived", str);
		BeldelinUtil.logd("SparkSDK", str);
	}

	public static String GetMainActivityName(Context context)
	{
		String packageName = context.getPackageName();
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// Returns "" when the package has no launcher intent.
		return (launchIntent == null)?"" :launchIntent.getComponent().getClassName();
	}

	public static String GetDisplayName(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		return packageManager.getApplicationLabel(applicationInfo).toString();
	}

	/**
	 * The icon resource comes from the "smallIcon" meta-data on SparkLocalNotificationReceiver. It
	 * falls back to the application icon when that key is missing, holds 0, or the receiver is not
	 * declared.
	 */
	public static int GetSmallIcon(Context context)
	{
		int smallIcon = 0;
		try
		{
			ComponentName cn = new ComponentName(context, SparkLocalNotificationReceiver.class);
			PackageManager packageManager = context.getPackageManager();
			ActivityInfo aInfo = packageManager.getReceiverInfo(cn, PackageManager.GET_META_DATA);

			Bundle bundle = aInfo.metaData;
			if ((bundle != null) && (bundle.containsKey("smallIcon")))
			{
				smallIcon = bundle.getInt("smallIcon");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		if (smallIcon == 0)
		{
			ApplicationInfo aInfo = context.getApplicationInfo();
			smallIcon = aInfo.icon;
		}

		return smallIcon;
	}

	public static Notification BuildNotification(Context context, int smallIcon, String contentTitle, String contentText, PendingIntent contentIntent)
	{
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentIntent(contentIntent).setSmallIcon(smallIcon).
		setWhen(System.currentTimeMillis()).setAutoCancel(true).
		setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).
		setContentTitle(contentTitle).setContentText(contentText);
		// The notification is stamped with the current time, plays the default sound and
		// vibration, and is removed when tapped.
		return builder.build();
	}

	/**
	 * Delays are in seconds and are converted to milliseconds. For example, first 60 and repeat
	 * 86400 fire one minute from now, then daily. A repeat of 0 or less schedules a single wake-up
	 * alarm.
	 */
	public static void AddLocalNotification(int id, String localNotificationMessage, long firstFireDeltaTime, long repeatDeltaTime)
	{
		AlarmManager alarm = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);

		Intent notificationIntent = new Intent(mActivity, SparkLocalNotificationReceiver.class);
		notificationIntent.putExtra("id", id);
		notificationIntent.putExtra("content", localNotificationMessage);
		// The id is the request code, so scheduling the same id again updates the existing
		// PendingIntent's extras and replaces that alarm.
		PendingIntent contentIntent = PendingIntent.getBroadcast(mActivity, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		long firstTime = System.currentTimeMillis() + firstFireDeltaTime * 1000;
		if (repeatDeltaTime > 0)
		{
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, repeatDeltaTime * 1000, contentIntent);
		}
		else
		{
			alarm.set(AlarmManager.RTC_WAKEUP, firstTime, contentIntent);
		}
	}

	public static void RemoveLocalNotification(int id)
	{
		AlarmManager alarm = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);

		Intent notificationIntent = new Intent(mActivity, SparkLocalNotificationReceiver.class);
		// Extras play no part in PendingIntent matching, so this bare intent still finds the one
		// AddLocalNotification made for the id. FLAG_NO_CREATE returns null when none exists, and
		// then nothing is cancelled.
		PendingIntent contentIntent = PendingIntent.getBroadcast(mActivity, id, notificationIntent, PendingIntent.FLAG_NO_CREATE);

		if (contentIntent != null)
		{
			alarm.cancel(contentIntent);
		}
	}

	public static void LogHandledException(String name, String reason, String stack)
	{
		String message;
		// With a name the message is "name: reason", or "name:reason" followed by a newline and
		// the stack. Without a name it is the reason alone, or the reason followed by a newline
		// and the stack.
		if (IsNullOrEmpty(name))
		{
			message = IsNullOrEmpty(stack) ? reason : String.format("%s\n%s", reason, stack);
		}
		else
		{
			message = IsNullOrEmpty(stack) ? String.format("%s: %s", name, reason) : String.format("%s:%s\n%s", name, reason, stack);
		}

		Exception e = new Exception(message);
		e.setStackTrace(s_StackTraces);
		Crashlytics.logException(e);
	}
}
