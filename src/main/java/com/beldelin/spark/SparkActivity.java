package com.beldelin.spark;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity view and tells Unity, through SparkTools.UnitySendMessage, each answer of the
 * platform SDK.
 */
public class SparkActivity extends Activity
{
	protected SparkActivity mActivity = null;
	protected UnityPlayer mUnityPlayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mActivity = this;
		SparkTools.Init(this);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer.getView());
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy()
	{
		mUnityPlayer.quit();
		super.onDestroy();
	}

	public void OnInit()
	{
		SparkTools.UnitySendMessage("OnInit");
	}

	public void OnLoginSuccess(String token, String openId, String username, String userId, boolean isGuest)
	{
		SparkTools.UnitySendMessage("OnLoginSuccess", "token", token, "openId", openId, "username", username,
				"userId", userId, "isGuest", isGuest);
	}

	public void OnLoginError(int code, String msg)
	{
		SparkTools.UnitySendMessage("OnLoginError", "code", code, "msg", msg);
	}

	public void OnLogout()
	{
		SparkTools.UnitySendMessage("OnLogout");
	}

	public void OnInitServer(String serverId)
	{
		SparkTools.UnitySendMessage("OnInitServer", "serverId", serverId);
	}

	public void OnGetServerList(String json)
	{
		SparkTools.UnitySendMessage("OnGetServerList", "json", json);
	}

	public void OnPurchaseComplete(String orderId)
	{
		SparkTools.UnitySendMessage("OnPurchaseComplete", "orderId", orderId);
	}

	public void OnPurchaseError(int code, String msg, String orderId)
	{
		SparkTools.UnitySendMessage("OnPurchaseError", "code", code, "msg", msg, "orderId", orderId);
	}

	public void OnPurchaseSuccess(String money)
	{
		SparkTools.UnitySendMessage("OnPurchaseSuccess", "money", money);
	}

	public void OnSMSPaySuccess(String itemCode, String channel)
	{
		SparkTools.UnitySendMessage("OnSMSPaySuccess", "itemCode", itemCode, "channel", channel);
	}

	public void OnSMSPayError(int code, String msg)
	{
		SparkTools.UnitySendMessage("OnSMSPayError", "code", code, "msg", msg);
	}

	public void OnSMSPayCancel()
	{
		SparkTools.UnitySendMessage("OnSMSPayCancel");
	}

	public void OnCreateRole()
	{
		SparkTools.UnitySendMessage("OnCreateRole");
	}

	public void OnEnterGame()
	{
		SparkTools.UnitySendMessage("OnEnterGame");
	}

	public void OnCloseWebView()
	{
		SparkTools.UnitySendMessage("OnCloseWebView");
	}

	public void OnExit()
	{
		finish();
	}
}
