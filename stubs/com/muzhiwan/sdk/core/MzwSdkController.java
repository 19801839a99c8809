package com.muzhiwan.sdk.core;

import com.muzhiwan.sdk.core.callback.MzwPostGiftCodeCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Muzhiwan channel SDK: a gift code is taken once (code 1), again or empty it
 * fails (code 0).
 */
public class MzwSdkController {
	private static final MzwSdkController instance = new MzwSdkController();
	private final Set<String> used = new HashSet<String>();

	public static MzwSdkController getInstance() {
		return instance;
	}

	public void doPostGiftCode(String giftCode, MzwPostGiftCodeCallback callback) {
		if (giftCode == null || giftCode.isEmpty() || !used.add(giftCode)) {
			callback.onResult(0, "Gift code is invalid or used");
		} else {
			callback.onResult(1, "Gift code taken");
		}
	}
}
