package com.beldelin.platform.android;

/**
 * Stand-in for the SMS payment SDK's channel: the SIM operator of the last SMS payment.
 */
public class BeldelinSmsProxy {
	private static String channel = "";

	static void setChannel(String smsChannel) {
		channel = smsChannel;
	}

	public static String getChannel() {
		return channel;
	}
}
