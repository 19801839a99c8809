/*
 * Base activity that calls SparkSDK.Init after its own creation. It forwards start, restart,
 * resume, pause, stop, destroy, new-intent and activity-result callbacks to the BeldelinProxy
 * singleton. Subclasses choose the flag passed to SparkSDK.Init by overriding
 * initBeldelinSDKOnCreate.
 */
package com.beldelin.spark.platform;

import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.spark.SparkSDK;

/**
 * Passes each lifecycle event to BeldelinProxy, after super on the way up and before super on the
 * way down.
 */
public class BeldelinActivity extends DefaultActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, and the flag comes from the overridable
		// initBeldelinSDKOnCreate.
		SparkSDK.Init(initBeldelinSDKOnCreate(), this);
	}

	/**
	 * Default flag for SparkSDK.Init; KimiSampleActivity overrides it to return false.
	 */
	protected boolean initBeldelinSDKOnCreate()
	{
		return true;
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Forwarded after super, so the proxy sees the intent once the base activity has handled
		// it.
		BeldelinProxy.getInstance().onNewIntent(this, intent);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		BeldelinProxy.getInstance().onStart(this);
	}

	@Override
	protected void onStop()
	{
		BeldelinProxy.getInstance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		BeldelinProxy.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		BeldelinProxy.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		BeldelinProxy.getInstance().onRestart(this);
	}

	@Override
	protected void onDestroy() {
		BeldelinProxy.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result reaches the proxy after the superclass has handled it.
		BeldelinProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	protected void log(String msg) {
		// Logs at debug level with an empty tag.
		BeldelinUtil.logd("", msg);
	}
}
