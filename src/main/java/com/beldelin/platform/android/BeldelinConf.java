package com.beldelin.platform.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The platform's settings: the app's meta-data under "Beldelin.<key>".
 */
public class BeldelinConf {
	private static final BeldelinConf conf = new BeldelinConf();
	private static Context context;
	private final Update update = new Update();

	static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static BeldelinConf getConf() {
		return conf;
	}

	/**
	 * The setting "Beldelin.<key>", or "" when it is not set.
	 */
	public static String a(String key) {
		if (context == null) return "";
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get("Beldelin." + key);
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public Update r() {
		return update;
	}

	/**
	 * The update check's settings.
	 */
	public static final class Update {
		/**
		 * The update-check URL, "Beldelin.updateUrl".
		 */
		public String a() {
			return BeldelinConf.a("updateUrl");
		}
	}
}
