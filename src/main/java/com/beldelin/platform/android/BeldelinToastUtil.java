package com.beldelin.platform.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Toasts, and the one progress dialog that is shown and hidden.
 */
public class BeldelinToastUtil {
	private static ProgressDialog progressDialog;

	public static void showMessage(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public static void showProgressDialog(Activity activity, String title, String message) {
		hideProgressDialog();
		progressDialog = ProgressDialog.show(activity, title, message);
	}

	public static void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
