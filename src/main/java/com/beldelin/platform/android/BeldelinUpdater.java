/*
 * Checks a server for a newer app version and, if one exists, shows a dialog that lets the user
 * update. checkAutoUpdate records the app id and resets retry state. checkUpdate reuses that id
 * with a caller callback, so without an earlier id it reports code 0 at once. requestUpdateInfo
 * fetches on a background pool. parseResponse caches good replies, compares versions and posts
 * UpdateDialogTask to the UI thread. Outcomes reach the one pending Callback through callback, on
 * the UI thread.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.beldelin.platform.widget.BeldelinDialog;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinUpdater {
	/**
	 * Serves both as the log tag and as the SharedPreferences file name where the last good reply
	 * is cached under "resp".
	 */
	static String TAG = "BeldelinUpdater";
	
	private static final BeldelinUpdater instance = new BeldelinUpdater();
	
	/**
	 * Held weakly so this process-wide singleton does not keep the activity alive; get() may
	 * return null once it is gone, so several paths check it first.
	 */
	WeakReference<Activity> activityRef;
	BeldelinLang lang;
	
	private Callback updateCallback;
	private String mAppId;
	
	private BeldelinUpdater(){
	}

	/**
	 * Returns the singleton instance.
	 */
	static BeldelinUpdater getInstance() {
		return instance;
	}
	/**
	 * Counts network attempts since the last checkAutoUpdate; checkUpdate does not reset it, so
	 * once three attempts have failed a later checkUpdate parses the cached reply instead.
	 */
	private int retryCount = 0;
	/**
	 * True from the moment an update dialog is posted until it is dismissed; while true,
	 * requestUpdateInfo does nothing.
	 */
	private boolean dialogShown = false;
	private ExecutorService executor;
	
	private void requestUpdateInfo() {
		if (activityRef.get()!=null && !dialogShown){
			// Trace: attempts one, two and three raise the count to 1, 2 and 3; when the third
			// fails, 3 < 3 is false, so code 3 is reported, and only a later call reaches this
			// cached fallback.
			if (this.retryCount >= 3) {
				try {
					parseResponse(activityRef.get().getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("resp", ""));
				} catch (JSONException e) {
					BeldelinUtil.logd(TAG, ":JSONException:"+e.getMessage());
					callback(2, ":JSONException:"+e.getMessage());
				}
			} else {
				this.retryCount += 1;
				if (this.executor==null){
					this.executor = Executors.newCachedThreadPool();
				}
				this.executor.execute(new Runnable() {
					@Override public void run() {
						try {
							// An empty URL base from BeldelinConf ends the check with code 0 and
							// sends no request.
							if (!"".equals(BeldelinConf.getConf().r().a())) {
								String response =
										BeldelinUtil.openUrl(
											BeldelinConf.getConf().r().a() + "?appid=" + mAppId, "GET", null,"");
								parseResponse(response);
							} else {
								callback(0, "Don't need update.");
							}
						} catch (Exception e) {
							BeldelinUtil.logd(TAG, ":onException:"+e.getMessage());
							if (retryCount < 3) {
								try {
									Thread.sleep(5000);
								} catch (InterruptedException ie) { }
								requestUpdateInfo();
							} else {
								callback(3, ":onException:"+e.getMessage());
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Compares dot-separated numbers left to right, padding the shorter version with zeros; the
	 * first differing segment decides. "1.2.10" against "1.2.9" is newer since 10 > 9; "1.2"
	 * against "1.2.0" is not. A non-numeric segment met before any difference gives false. curVer
	 * must not be null, as it is split outside the try.
	 */
	private static boolean isNewerVersion(String ver, String curVer) {
		if (ver == null || "".equals(ver)) return false;
		
		boolean isNewer = false;
		String[] old = curVer.split("\\.");
		String[] latest = ver.split("\\.");
		int length = old.length>latest.length ? old.length :latest.length;
		try {
			for (int i=0; i<length; i++) {
				int oldVer = (i>=old.length) ? 0 : Integer.parseInt(old[i]);
				int latestVer = (i>=latest.length) ? 0 : Integer.parseInt(latest[i]);
				if (latestVer>oldVer) { 
					isNewer = true;
					break;
				} else if (latestVer<oldVer) { 
					break;
				}
			}
		} catch (Exception e) {
		}
		return isNewer;
	}

	/**
	 * Callback interface for update. 
	 */
	public interface Callback {
		/**
		 * 
		 * @param retCode 
         *           <div class="api">  
     	 *			  <span class="api_param_name">retCode <span class="required">[必需]</span></span>
     	 *			  <ul class="api_param_type">
		 *            <li><span>int:</span><div>错误码, 0表示成功</div></li>
		 *            </ul>
		 *          </div> 
		 * @param retMsg  
         *           <div class="api">  
     	 *			  <span class="api_param_name">retMsg <span class="required">[必需]</span></span>
     	 *			  <ul class="api_param_type">
		 *            <li><span>String:</span><div>错误信息</div></li>
		 *            </ul>
		 *          </div>
		 */
		void onComplete(int retCode, String retMsg);
	}

	final void checkAutoUpdate(Activity act) {
		String appId = BeldelinConf.a("autoUpdate");
		// "null", "false" or empty turns automatic checks off, "true" takes the package name as
		// the app id, and any other string is the app id itself.
		if ("null".equals(appId) || 
				"false".equals(appId) ||
				TextUtils.isEmpty(appId)) {
			return;
		}
		if ("true".equals(appId)) {
			appId = act.getPackageName();
		}
		BeldelinUtil.logd(TAG, "autoUpdate:"+appId);
		this.mAppId = appId;
		this.retryCount = 0;
		this.dialogShown = false;
		lang = BeldelinLang.getInstance();
		this.activityRef = new WeakReference<Activity>(act);

		// Automatic checks report to no listener, so callback only hides the progress dialog.
		this.updateCallback = null;
		requestUpdateInfo();
	}
	
	final void checkUpdate(Activity act, Callback callback){
		this.updateCallback = callback;
		lang = BeldelinLang.getInstance();
		this.activityRef = new WeakReference<Activity>(act);
		if (TextUtils.isEmpty(this.mAppId)) {
			callback(0, "Don't need update.");
			return;
		}
		// While an update dialog is up, requestUpdateInfo returns at once, so this callback is
		// answered only when a dialog button calls callback.
		if (!this.dialogShown) {
			BeldelinToastUtil.showProgressDialog(act, "", lang.loading());
		}
		requestUpdateInfo();
	}

	/**
	 * On the UI thread, hides the progress dialog and hands rc to the pending listener once, then
	 * clears it. Codes: 0 no update or browser opened, 1 declined, 2 error reply, bad cached data
	 * or failed download, 3 retries used up, -3 and -4 forced exits.
	 */
	final void callback(final int rc, final String retMsg) {
		BeldelinUtil.logd(TAG, "callback:" + rc+":retMsg:"+retMsg+":"+updateCallback);
		if (activityRef.get() != null) activityRef.get().runOnUiThread(new Runnable(){
			public void run() {
				BeldelinToastUtil.hideProgressDialog();
				if (updateCallback != null) {
					synchronized(updateCallback) {
						updateCallback.onComplete(rc, retMsg);
						updateCallback = null;
					}
				}
			}
    	});
	}

	/**
	 * retcode, retmsg and every data field are required; a missing one throws JSONException to the
	 * caller.
	 */
	private void parseResponse(String response) throws JSONException {
		if (activityRef.get() == null) return;
		final JSONObject json = BeldelinUtil.parseJson(response);
		final int retCode = json.getInt("retcode");
		final String retMsg = json.getString("retmsg");
		
		if (retCode == 0) {
			final JSONObject data = json.getJSONObject("data");
			final String lastVersion = data.getString("last_version");
			final boolean forceUpdate = data.getBoolean("force_update");
			final int updateType = data.getInt("update_type");
			final String updateUrl = data.getString("update_url");
			final String updateNotice = data.getString("update_notice");
			
			// Stored before the version check so the fallback in requestUpdateInfo can reuse it.
			activityRef.get().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString("resp", response).commit();
			
			if (isNewerVersion(lastVersion, BeldelinUtil.getApplicationVersion(activityRef.get()))) { //是新版本
				//弹窗提示玩家更新 分知识是否强制更新 和更新方式
				BeldelinToastUtil.hideProgressDialog();
				// Set before posting so a second reply cannot post another dialog.
				if (activityRef.get()!=null && !dialogShown) {
					dialogShown = true;
					activityRef.get().runOnUiThread(
						new UpdateDialogTask(this, updateNotice, forceUpdate, updateType, lastVersion, updateUrl));
				}
			} else {
				callback(0, "Don't need update");
			}
		} else {
			callback(2, retMsg);
		}
	}

	/**
	 * Each button ends with one callback. Under forceUpdate, declining reports -3 and a failed
	 * in-app download reports -4, each followed by System.exit(0).
	 */
	static final class UpdateDialogTask implements Runnable{
		private BeldelinUpdater updater;
		private final String message;
		private final boolean forceUpdate;
		private final int updateType;
		private final String lastVersion;
		private final String updateUrl;

		UpdateDialogTask(BeldelinUpdater updater, final String notice, final boolean forceUpdate, 
				final int updateType, final String lastVersion,
				final String updateUrl) {
			this.updater = updater;
			this.message = notice;
			this.forceUpdate = forceUpdate;
			this.updateType = updateType;
			this.lastVersion = lastVersion;
			this.updateUrl = updateUrl;
		}
	
		public final void run() {
			BeldelinDialog dialog = new BeldelinDialog(updater.activityRef.get());
			dialog.setTitle(updater.lang.R());
			dialog.setMessage(message);
			// Back presses cannot close it, so one of the two buttons always decides the outcome.
			dialog.setCancelable(false);
			dialog.setNegativeButton(forceUpdate ? 
					updater.lang.S() :
					updater.lang.cancel(), 
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (forceUpdate) {
							// runOnUiThread runs at once when already on the UI thread, so the
							// listener hears -3 before System.exit ends the process.
							updater.callback(-3, updater.lang.U());
							System.exit(0);
						} else {
							updater.callback(1, updater.lang.U());
						}
	                }
				});
			dialog.setPositiveButton(updater.lang.T(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (updateType == 1) { //应用内下载安装
						Beldelin.downloadApk(updater.activityRef.get(), lastVersion, updateUrl, false, new Beldelin.DownloadListener(){
							public void onChangeStat(int rc, String msg) {
			                	BeldelinUtil.logd(BeldelinUpdater.TAG, "downloadApk onChangeStat:"+rc+"|"+msg);
			                	// -101 is also negative, so besides opening updateUrl in a browser
			                	// it reports a failure below.
			                	if (rc == -101) { //切换到网页
			                		if (updater.activityRef.get()!=null) {
				                		Uri uri = Uri.parse(updateUrl);
	                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
	                                    updater.activityRef.get().startActivity(intent);
			                		}
			                	}
			                	if (rc < 0) { //下载失败
			                		if (forceUpdate) { 
			                			updater.callback(-4, updater.lang.V());
			                			System.exit(0);
			                        } else {
			                        	updater.callback(2, updater.lang.V());
			                        }
			                	}
			                }
						});
					} else { //网页下载跳转
						// Any updateType other than 1 opens updateUrl in a browser and reports
						// code 0.
						if (updater.activityRef.get()!=null) {
	                		Uri uri = Uri.parse(updateUrl);
	                		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
	                		updater.activityRef.get().startActivity(intent);
	                	}
						updater.callback(0, "");
						if (forceUpdate) { 
					        System.exit(0);
					    }
					}
	            }
			});
			// Clearing the flag on dismiss lets a later check show a dialog again.
			dialog.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface d) {
					updater.dialogShown = false;
				}
			});
		}
	}
}
