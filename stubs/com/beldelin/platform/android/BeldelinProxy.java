package com.beldelin.platform.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.beldelin.platform.widget.BeldelinDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the publisher SDK's proxy: init, sign-in, billing, role info and the activity
 * lifecycle. Billing answers unpaid unless a test's own call sets it paid.
 */
public class BeldelinProxy {
	private static final BeldelinProxy instance = new BeldelinProxy();
	private Beldelin.PurchaseListener purchaseSuccessListener;
	private Beldelin.LogoutListener logoutListener;
	private Bundle roleInfo = new Bundle();
	private String serverId = "";
	private boolean paid = false;

	public static BeldelinProxy getInstance() {
		return instance;
	}

	/** For tests only: whether billing answers paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void init(Activity activity, final Beldelin.initCallback callback) {
		BeldelinConf.init(activity);
		BeldelinUpdater.getInstance().checkAutoUpdate(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onComplete(0, null);
			}
		});
	}

	/** Checks for a newer version at once; the callback gets the outcome. */
	public void checkUpdate(Activity activity, BeldelinUpdater.Callback callback) {
		BeldelinUpdater.getInstance().checkUpdate(activity, callback);
	}

	public void setPurchaseSuccessListener(Beldelin.PurchaseListener listener) {
		purchaseSuccessListener = listener;
	}

	public void setLogoutListener(Beldelin.LogoutListener listener) {
		logoutListener = listener;
	}

	public void doLogin(Activity activity, Beldelin.LoginListener listener) {
		listener.onComplete(0, "", Beldelin.guestLogin(activity));
	}

	public void reLogin(Activity activity, Beldelin.LoginListener listener) {
		Beldelin.logout(activity);
		doLogin(activity, listener);
	}

	public void purchase(Activity activity, String itemName, int price, int appRate, String orderId,
			Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("BeldelinProxy", "purchase " + itemName + " " + orderId);
		if (!paid) {
			listener.onComplete(2, "Not paid");
			return;
		}
		listener.onComplete(0, orderId);
		if (purchaseSuccessListener != null) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("pay_amount", String.valueOf(price));
			data.put("pay_coins", String.valueOf(price * appRate));
			Map<String, Object> message = new HashMap<String, Object>();
			message.put("data", new JSONObject(data));
			purchaseSuccessListener.onComplete(0, new JSONObject(message).toString());
		}
	}

	/** Asks to confirm the SMS payment: pay answers 0 with the item code (1 when unpaid), cancel 2. */
	public void smsPay(Activity activity, String itemName, final String itemCode, int price,
			final Beldelin.PurchaseListener listener) {
		BeldelinSmsProxy.setChannel(String.valueOf(BeldelinUtil.getSimType(activity)));
		BeldelinDialog dialog = new BeldelinDialog(activity);
		dialog.setTitle("SMS pay");
		dialog.setMessage(itemName + ": " + price);
		dialog.setPositiveButton("Pay", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				listener.onComplete(paid ? 0 : 1, paid ? itemCode : "Not paid");
			}
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				listener.onComplete(2, "Cancelled");
			}
		});
		dialog.show();
	}

	public void submitRoleInfo(Activity activity, Bundle info) {
		roleInfo = new Bundle(info);
	}

	public Bundle getRoleInfo() {
		return roleInfo;
	}

	public void setBeldelinServerId(String id) {
		serverId = id;
	}

	public String getBeldelinServerId() {
		return serverId;
	}

	/** There is no channel exit screen, so the game shows its own. */
	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		callback.onNodialog();
	}

	public void showWeb(Activity activity, String url, Beldelin.DialogListener listener) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		listener.onComplete(0, url);
	}

	private void lifecycle(Activity activity, String event) {
		BeldelinUtil.logd("BeldelinProxy", event + " " + activity.getClass().getSimpleName());
	}

	public void onNewIntent(Activity activity, Intent intent) {
		lifecycle(activity, "onNewIntent");
	}

	public void onStart(Activity activity) {
		lifecycle(activity, "onStart");
	}

	public void onStop(Activity activity) {
		lifecycle(activity, "onStop");
	}

	public void onResume(Activity activity) {
		lifecycle(activity, "onResume");
	}

	public void onPause(Activity activity) {
		lifecycle(activity, "onPause");
	}

	public void onRestart(Activity activity) {
		lifecycle(activity, "onRestart");
	}

	public void onDestroy(Activity activity) {
		lifecycle(activity, "onDestroy");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		lifecycle(activity, "onActivityResult");
	}
}
