package com.beldelin.platform.android;

/**
 * The texts of the update dialog.
 */
public class BeldelinLang {
	private static final BeldelinLang instance = new BeldelinLang();

	static BeldelinLang getInstance() {
		return instance;
	}

	/** The dialog's title. */
	String R() {
		return "New version";
	}

	/** The forced update's exit button. */
	String S() {
		return "Exit";
	}

	/** The update button. */
	String T() {
		return "Update";
	}

	/** The update was declined. */
	String U() {
		return "Update declined";
	}

	/** The download failed. */
	String V() {
		return "Download failed";
	}

	String cancel() {
		return "Cancel";
	}

	String loading() {
		return "Loading...";
	}
}
