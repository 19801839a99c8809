/*
 * KimiActivity subclass whose initBeldelinSDKOnCreate returns false, which changes the flag
 * SparkSDK.Init receives. Its purchase and login overrides only delegate to the inherited
 * handlers.
 */
package com.beldelin.spark.platform;

import android.os.Bundle;

public class KimiSampleActivity extends KimiActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean initBeldelinSDKOnCreate()
	{
		return false;
	}

	@Override
	public void OnPurchaseSuccess(String money)
	{
		super.OnPurchaseSuccess(money);
	}

	@Override
	public void OnLoginSuccess(String token, String openId, String username, String userId, boolean isGuest)
	{
		super.OnLoginSuccess(token, openId, username, userId, isGuest);
	}
}
