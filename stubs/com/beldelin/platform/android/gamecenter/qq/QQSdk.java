package com.beldelin.platform.android.gamecenter.qq;

/**
 * Stand-in for the QQ game center SDK: only its login type, 1 or 0.
 */
public class QQSdk {
	public static int LOGIN_TYPE = 0;
}
