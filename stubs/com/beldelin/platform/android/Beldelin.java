package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the publisher's sign-in and payment SDK, whose servers are not rebuilt: accounts
 * and servers live in memory, and a download is real.
 */
public class Beldelin {
	public interface LoginListener {
		void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity);
	}

	public interface RegistListener {
		void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity);
	}

	public interface BindListener {
		void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity);
	}

	public interface PurchaseListener {
		void onComplete(int retCode, String retMsg);
	}

	public interface PurchaseDialogListener {
		void onComplete(int retCode, String retMsg);
	}

	public interface DialogListener {
		void onComplete(int retCode, String retMsg);
	}

	public interface ExitCallback {
		void onComplete();

		void onNodialog();
	}

	public interface GetServerListListener {
		void onComplete(int retCode, String retMsg, ArrayList<BeldelinServerListEntity> list, String listJson);
	}

	public interface initCallback {
		void onComplete(int retCode, Object data);
	}

	public interface LogoutListener {
		void onLogout(Object data);
	}

	public interface DownloadListener {
		void onChangeStat(int retCode, String retMsg);
	}

	private static final class Account {
		String password;
		final String userId = String.valueOf(accounts.size() + 1);
		final String openId = UUID.randomUUID().toString();
		boolean guest;
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final String[][] servers = {{"1", "S1 Dawn"}, {"2", "S2 Dusk"}, {"3", "S3 Night"}};
	private static String uname = "";
	private static String location = null;
	private static String lang = null;

	private static final String[] nameErrors = {"", "User name is empty", "User name is taken"};

	/** 1 for an empty name, 2 for a taken one, else 0: the rule that regist and bind share. */
	private static int nameError(String name) {
		return name == null || name.isEmpty() ? 1 : accounts.containsKey(name) ? 2 : 0;
	}

	private static BeldelinEntity signIn(String name, boolean isNew) {
		uname = name;
		Account account = accounts.get(name);
		return new BeldelinEntity(UUID.randomUUID().toString(), account.openId, name, account.userId, isNew);
	}

	public static void regist(Activity activity, String name, String password, RegistListener listener) {
		int error = nameError(name);
		if (error != 0) {
			listener.onComplete(error, nameErrors[error], null);
		} else {
			Account account = new Account();
			account.password = password;
			accounts.put(name, account);
			listener.onComplete(0, "", signIn(name, true));
		}
	}

	public static void login(Activity activity, String name, String password, LoginListener listener) {
		Account account = accounts.get(name);
		if (account == null || account.guest || !account.password.equals(password)) {
			listener.onComplete(3, "Wrong user name or password", null);
		} else {
			listener.onComplete(0, "", signIn(name, false));
		}
	}

	/** Signs in the device's guest account, made the first time. */
	static BeldelinEntity guestLogin(Context context) {
		String name = "guest_" + getOpenUDID(context).substring(0, 8);
		boolean isNew = !accounts.containsKey(name);
		if (isNew) {
			Account account = new Account();
			account.guest = true;
			accounts.put(name, account);
		}
		return signIn(name, isNew);
	}

	public static void autoRegist(Activity activity, RegistListener listener) {
		listener.onComplete(0, "", guestLogin(activity));
	}

	/** Names the signed-in guest account. */
	public static void bind(Activity activity, String name, String password, BindListener listener) {
		Account account = accounts.get(uname);
		int error = nameError(name);
		if (account == null || !account.guest) {
			listener.onComplete(4, "Only a guest account can be bound", null);
		} else if (error != 0) {
			listener.onComplete(error, nameErrors[error], null);
		} else {
			accounts.remove(uname);
			account.guest = false;
			account.password = password;
			accounts.put(name, account);
			listener.onComplete(0, "", signIn(name, false));
		}
	}

	public static void logout(Activity activity) {
		uname = "";
	}

	public static String getUname() {
		return uname;
	}

	public static String getOpenUDID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Beldelin", 0);
		String id = prefs.getString("openudid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("openudid", id).commit();
		}
		return id;
	}

	public static String getSystemLocation(Context context) {
		return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ROOT);
	}

	public static String getSystemLang(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static void setLocation(String newLocation) {
		location = newLocation;
	}

	public static String getLocation() {
		return location == null ? BeldelinConf.a("location") : location;
	}

	public static void setLang(String newLang) {
		lang = newLang;
	}

	public static String getLang() {
		return lang == null ? Locale.getDefault().getLanguage() : lang;
	}

	/** The servers that this stand-in holds; a refresh changes nothing, as they live in memory. */
	public static void getServerList(Activity activity, GetServerListListener listener, boolean refresh) {
		ArrayList<BeldelinServerListEntity> list = new ArrayList<BeldelinServerListEntity>();
		JSONArray json = new JSONArray();
		for (String[] server : servers) {
			list.add(new BeldelinServerListEntity(server[0], server[1]));
			Map<String, String> entry = new HashMap<String, String>();
			entry.put("regionId", server[0]);
			entry.put("serverName", server[1]);
			json.put(new JSONObject(entry));
		}
		listener.onComplete(0, "", list, json.toString());
	}

	/** The account center: answers with the signed-in name. */
	public static void showUserCenter(Activity activity, DialogListener listener) {
		if (uname.isEmpty()) {
			listener.onComplete(4, "Not signed in");
		} else {
			listener.onComplete(0, uname);
		}
	}

	public static void facebookPublishFeed(Activity activity, String title, String desc, String link,
			String pictureLink, DialogListener listener) {
		if (link == null || link.isEmpty()) {
			listener.onComplete(1, "A feed needs a link");
		} else {
			BeldelinUtil.logd("Beldelin", "feed published: " + title + " " + link);
			listener.onComplete(0, link);
		}
	}

	/**
	 * Downloads the APK into the app's files and starts the installer; a URL that is not an APK
	 * answers -101 (a web page), a failed download -1.
	 */
	public static void downloadApk(final Activity activity, final String version, final String url,
			final boolean showProgress, final DownloadListener listener) {
		if (!Uri.parse(url).getPath().endsWith(".apk")) {
			listener.onChangeStat(-101, "Not an APK: " + url);
			return;
		}
		if (showProgress) {
			BeldelinToastUtil.showProgressDialog(activity, "", url);
		}
		new Thread(new Runnable() {
			public void run() {
				final File apk = new File(activity.getFilesDir(), "update-" + version + ".apk");
				int code = 0;
				String msg = apk.getAbsolutePath();
				try {
					FileOutputStream out = new FileOutputStream(apk);
					out.write(BeldelinUtil.readAll(new java.net.URL(url).openStream()));
					out.close();
				} catch (Exception e) {
					code = -1;
					msg = "Download failed: " + e.getMessage();
				}
				final int rc = code;
				final String retMsg = msg;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						BeldelinToastUtil.hideProgressDialog();
						if (rc == 0) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(install);
						}
						listener.onChangeStat(rc, retMsg);
					}
				});
			}
		}).start();
	}
}
