package com.muzhiwan.sdk.core.callback;

/**
 * Stand-in for the Muzhiwan channel SDK's gift-code answer.
 */
public interface MzwPostGiftCodeCallback {
	void onResult(int code, String msg);
}
