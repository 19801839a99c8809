/*
 * Unity-hosting activity that ties the game to a social SDK. OnInit starts the SDK once and
 * registers a purchase listener that passes the paid amount to OnPurchaseSuccess. SetSize
 * stretches the Unity view to the full display on resume, focus gain and configuration change,
 * using real metrics when SetNavBarValue found a navigation bar. m_ShownId and m_IsShown track the
 * floating Facebook center panel, so onStop hides it and onRestart shows it again. Feed completion
 * and app exit reach Unity as JSON through SparkTools.UnitySendMessage, and SubmitRoleInfo pushes
 * role details to the SDK.
 */
package com.beldelin.spark.platform;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.hide.FacebookCenterHideRequestBean;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.hide.FacebookCenterHideRespondBean;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.show.FacebookCenterPositionEnum;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.show.FacebookCenterShowRequestBean;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.show.FacebookCenterShowRespondBean;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.updateRoleInfo.FacebookCenterUpdateRoleInfoRequestBean;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.updateRoleInfo.FacebookCenterUpdateRoleInfoRespondBean;
import com.beldelin.sns.core.BeldelinSNS;
import com.beldelin.sns.core.channel.BeldelinSNSRoleInfoEnum;
import com.beldelin.sns.net_engine.my_network_engine.IRespondBeanAsyncResponseListener;
import com.beldelin.sns.net_engine.my_network_engine.net_error_handle.BeldelinSNSErrorBean;
import com.beldelin.spark.SparkActivity;
import com.beldelin.spark.SparkTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KimiActivity extends BeldelinActivity
{
	/**
	 * Static copy of the inherited mActivity, taken in onCreate. Being static, it is shared by all
	 * instances, and a later onCreate overwrites it.
	 */
	private static SparkActivity mMyActivity = null;
	/**
	 * Binding from the most recent ShowFaceBookCenter call; it is empty until the first show and
	 * is never reset here.
	 */
	private String m_ShownId = "";
	/**
	 * Becomes true only when the show callback succeeds and false only when the hide callback
	 * succeeds. Because the requests are asynchronous, it keeps its old value until the SDK
	 * answers.
	 */
	private boolean m_IsShown = false;
	/**
	 * Computed once in onCreate; SetSize reads it to decide whether to use real metrics.
	 */
	private boolean mHasNavBar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which includes SparkSDK.Init.
		mMyActivity = super.mActivity;
		SetNavBarValue();
	}

	@Override
	protected boolean initBeldelinSDKOnCreate()
	{
		// Same as the base default; the override in KimiSampleActivity returns false.
		return true;
	}

	@Override
	public void OnInit()
	{
		// The hasInited guard keeps repeated OnInit calls from starting the SDK again or
		// registering a second purchase listener.
		if (!BeldelinSNS.getInstance.hasInited())
		{
			BeldelinSNS.getInstance.initSDK(mMyActivity, new IRespondBeanAsyncResponseListener<String>()
			{
				public void onSuccess(String respondBean)
				{
				}

				public void onFailure(BeldelinSNSErrorBean errorBean)
				{
					Log.e("Debug", "昆仑社交SDK初始化失败,原因----->\n" + "code: " + errorBean.getCode() + "\n" + "msg:" + errorBean.getMsg());
				}
			});

			// Registered right after the asynchronous init request, whatever that request's
			// outcome turns out to be.
			BeldelinProxy.getInstance().setPurchaseSuccessListener(new Beldelin.PurchaseListener()
			{
				public void onComplete(int retCode, String retMsg)
				{
					// Any nonzero result code is ignored.
					if (retCode != 0)
					{
						return;
					}
					try
					{
						// Expects {"data":{"pay_amount":..., "pay_coins":...}}. A missing key
						// throws JSONException, which is swallowed, so no purchase callback fires.
						// pay_coins is only logged.
						JSONObject msg = BeldelinUtil.parseJson(retMsg);
						JSONObject data = msg.getJSONObject("data");
						String pay_amount = data.getString("pay_amount");
						String pay_coins = data.getString("pay_coins");
						if (!SparkTools.IsNullOrEmpty(pay_amount))
						{
							mActivity.OnPurchaseSuccess(pay_amount);
						}

						BeldelinUtil.logd("PurchaseSuccess", msg + "|" + data + "|" + pay_amount + "|" + pay_coins);
					}
					catch (JSONException e) {}
				}
			});
		}
	}

	/**
	 * On API 19 and up, a detected navigation bar sets the flag. On API 17 and 18 it is set only
	 * if the model string matches as well. Below API 17 the flag stays false.
	 */
	private void SetNavBarValue()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if (HasNavBar())
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					mHasNavBar = true;
				}
				else
				{
					//特别处理:华为设备
					if (Build.MODEL.indexOf("HUAWEI") >= 0)
					{
						mHasNavBar = true;
					}
				}
			}
		}
	}

	private boolean HasNavBar()
	{
		Resources resources = mActivity.getResources();
		// Looks up the framework's config_showNavigationBar boolean. A returned id of 0 means the
		// resource is absent.
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0)
		{
			return resources.getBoolean(id);
		}
		else
		{
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
			// Without that resource, a navigation bar is assumed when either the hardware back key
			// or the hardware home key is missing.
			if (!hasHomeKey || !hasBackKey)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void SetSize()
	{
		int w,h;
		DisplayMetrics dm = new DisplayMetrics();
		Display d = getWindowManager().getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if (mHasNavBar)
			{
				// Real metrics include the area the navigation bar covers, so the Unity view fills
				// the whole screen.
				d.getRealMetrics(dm);
			}
			else
			{
				d.getMetrics(dm);
			}
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		else
		{
			d.getMetrics(dm);
			w = dm.widthPixels;
			h = dm.heightPixels;
		}

		ViewGroup.LayoutParams params;
		View view = mUnityPlayer.getView();
		params = view.getLayoutParams();
		// Without layout params the view keeps its current size.
		if (params != null)
		{
			params.width = w;
			params.height = h;
			view.setLayoutParams(params);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SetSize();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// Resizes only when focus is gained.
			SetSize();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (mUnityPlayer != null)
		{
			// Resizes before Unity sees the new configuration.
			SetSize();
			mUnityPlayer.configurationChanged(newConfig);
		}
	}

	@Override
	public void OnExit()
	{
		// Sends {"op":"OnApplicationExit"} to Unity.
		SparkTools.UnitySendMessage("OnApplicationExit");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Re-shows the center after a restart if it was shown before, using the last binding.
		if ((!this.m_IsShown) && (!this.m_ShownId.isEmpty()))
		{
			ShowFaceBookCenter(this.m_ShownId);
		}
	}

	@Override
	protected void onStop() {
		// Hides a shown center; onRestart shows it again.
		if (this.m_IsShown)
		{
			HideFacebookCenter();
		}
		super.onStop();
	}


	public void ShowFaceBookCenter(String binding)
	{
		if (isShowFaceBookCenter())
		{
			// The binding is stored before the request succeeds, so a failed show still leaves it
			// for onRestart to retry while m_IsShown stays false.
			this.m_ShownId = binding;

			FacebookCenterShowRequestBean showReq = new FacebookCenterShowRequestBean(this,
					FacebookCenterPositionEnum.LEFT_CENTER);

			BeldelinSNS.getInstance.requestCommand(showReq, new IRespondBeanAsyncResponseListener<FacebookCenterShowRespondBean>()
					{
						public void onSuccess(FacebookCenterShowRespondBean respondBean) { m_IsShown = true; }

						// Failures are ignored and leave m_IsShown unchanged.
						public void onFailure(BeldelinSNSErrorBean errorBean) {}
					}
			);
		}
	}

	public void HideFacebookCenter()
	{
		if (isShowFaceBookCenter())
		{
			FacebookCenterHideRequestBean hideReq = new FacebookCenterHideRequestBean();

			BeldelinSNS.getInstance.requestCommand(hideReq, new IRespondBeanAsyncResponseListener<FacebookCenterHideRespondBean>()
					{
						public void onSuccess(FacebookCenterHideRespondBean respondBean) { m_IsShown = false; }

						public void onFailure(BeldelinSNSErrorBean errorBean) {}
					}
			);
		}
	}

	public boolean isShowFaceBookCenter()
	{
		// Gate checked by both show and hide; it always returns true here, and a subclass can
		// override it.
		return true;
	}

	public void FBFeed(String title, String subTitle, String desc, String link, String pictureLink)
	{
		Beldelin.facebookPublishFeed(mMyActivity, title, desc, link, pictureLink, new Beldelin.DialogListener() {

			@Override
			public void onComplete(int resultCode, String error) {
				// Only result code 0 sends {"op":"FBFeedComplete"} to Unity; other results send
				// nothing.
				if (resultCode == 0) {
					SparkTools.UnitySendMessage("FBFeedComplete");
				}
			}
		});
	}

	public void SubmitRoleInfo(final String gameServer, final String roleId,
							   final String roleName, final String roleLevel, final String balance,
							   final String partyName, final String vipLevel)
	{
		// The map is built on the UI thread. Null or empty values become "", and balance is sent
		// under ROLE_POWER.
		mMyActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Map<BeldelinSNSRoleInfoEnum, String> roleInfoMap = new HashMap<BeldelinSNSRoleInfoEnum, String>();
				roleInfoMap.put(BeldelinSNSRoleInfoEnum.ROLE_ID, TextUtils.isEmpty(roleId) ? "" : roleId);
				roleInfoMap.put(BeldelinSNSRoleInfoEnum.ROLE_LEVEL,TextUtils.isEmpty(roleLevel) ? "" : roleLevel);
				roleInfoMap.put(BeldelinSNSRoleInfoEnum.ROLE_NAME, TextUtils.isEmpty(roleName) ? "" : roleName);
				roleInfoMap.put(BeldelinSNSRoleInfoEnum.ROLE_POWER, TextUtils.isEmpty(balance) ? "" : balance);
				roleInfoMap.put(BeldelinSNSRoleInfoEnum.ROLE_VIP_LEVEL, TextUtils.isEmpty(vipLevel) ? "" : vipLevel);

				FacebookCenterUpdateRoleInfoRequestBean updateRoleInfoRequestBean = new FacebookCenterUpdateRoleInfoRequestBean(roleInfoMap);

				BeldelinSNS.getInstance.requestCommand(updateRoleInfoRequestBean, new IRespondBeanAsyncResponseListener<FacebookCenterUpdateRoleInfoRespondBean>()
						{
							// Success and failure results are both discarded.
							public void onSuccess(FacebookCenterUpdateRoleInfoRespondBean respondBean) {}

							public void onFailure(BeldelinSNSErrorBean errorBean) {}
						}
				);
			}
		});
	}

}
