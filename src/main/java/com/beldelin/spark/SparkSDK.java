/*
 * Forwards game requests (login, registration, account binding, payments, role reporting, exit,
 * web pages, server lists, Google achievements and leaderboards) to the Beldelin platform SDK and
 * a few channel SDKs, and passes most results back through callback methods on the stored
 * SparkActivity. All state is static: the activity, a role-info Bundle that InitServer,
 * SetServerId and SubmitRoleInfo fill in before it is submitted, the last fetched server list, and
 * a Google sign-in flag. Init must run first, because nearly every method hands mActivity to an
 * SDK or calls back into it. Channel-specific branches are chosen at call time by reading package
 * meta-data such as Beldelin.channel and Beldelin.location.
 */
package com.beldelin.spark;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.android.douyu.gamesdk.act.bean.UserRoleUpgrade;
import com.android.douyu.gamesdk.act.platform.DouyuPlatform;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinServerListEntity;
import com.beldelin.platform.android.BeldelinSmsProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.gamecenter.qq.QQSdk;
import com.beldelin.platform.android.google.GoogleSdk;
import com.beldelin.platform.widget.BeldelinDialog;
import com.muzhiwan.sdk.core.MzwSdkController;
import com.muzhiwan.sdk.core.callback.MzwPostGiftCodeCallback;

import java.util.ArrayList;

public class SparkSDK {
	/**
	 * Set by Init and null until then, so any call made before Init passes or dereferences null.
	 */
	static SparkActivity mActivity = null;
	/**
	 * 角色信息上报参数
	 */
	private static Bundle mRoleInfo = new Bundle();
	/**
	 * Filled by the GetServerList callback, and read by SetServerId to find the server name for a
	 * region id; while it is still null, the server name stays empty.
	 */
	private static ArrayList<BeldelinServerListEntity> mBeldelinServerList;
	
	/**
	 * True only after GoogleConnect reports retCode 0; Logout clears it, and so does any failed
	 * achievement or score call, so the next Show call reconnects first.
	 */
	private static boolean mIsAuthenticated = false;
	/**
	 * Must be set before Init for the Google connection to start during initialisation.
	 */
	public static boolean showGoogle = false;
	
	/**
	 * SDK 初始化
	 * @param activity
	 */
	public static void Init(boolean initBeldelinSDK, SparkActivity activity) {
		// Stored before GoogleConnect and InitSDK run, since both pass mActivity on to the SDKs.
		mActivity = activity;
		if (showGoogle) {
			GoogleConnect();
		}
		if (initBeldelinSDK) {
			InitSDK();
		}
	}
	/**
	 * Both listeners are created lazily, then reused across calls, and both route to
	 * OnLoginComplete.
	 */
	static private Beldelin.LoginListener mLoginListener = null;
	static private Beldelin.RegistListener mRegistListener = null;
	public static void Login() {
		BeldelinProxy.getInstance().doLogin(mActivity, GetLoginListener());
	}
	
    public static void LoginWithPWD(String userName, String password){
    	Beldelin.login(mActivity,userName, password, GetLoginListener());//帐号登录调用
    }
    /**
     * Auto-registration reports through the register listener, yet it ends in the same handler as
     * a normal login.
     */
    public static void LoginWithUUID(){
    	Beldelin.autoRegist(mActivity,GetRegistListener());
    }
    
    public static void SwitchAccount(){
    	BeldelinProxy.getInstance().reLogin(mActivity, GetLoginListener());
    }
    
    private static Beldelin.LoginListener GetLoginListener() {
		if (mLoginListener == null) {
			mLoginListener = new Beldelin.LoginListener() {
				@Override
				public void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity) {
					SparkSDK.OnLoginComplete(retCode, retMsg, beldelinEntity);
				}
			};
		}
		return mLoginListener;
	}
    private static Beldelin.RegistListener GetRegistListener() {
    	if (mRegistListener == null) {
    		mRegistListener = new Beldelin.RegistListener() {
				@Override
				public void onComplete(int retCode, String retMsg,
						BeldelinEntity beldelinEntity) {
					SparkSDK.OnLoginComplete(retCode, retMsg, beldelinEntity);
				}
			};
    	}
    	return mRegistListener;
	}
    /**
     * A retCode of 0 hands the session values and user data to the activity; any other code is an
     * error, and the toast shows only when meta-data Spark.showLoginErrorToast is "true" in any
     * case, since Boolean.valueOf gives false for null or any other text.
     */
    private static void OnLoginComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity) {
    	if (retCode == 0) {
			mActivity.OnLoginSuccess(beldelinEntity.getKLSSO(), beldelinEntity.getKLPERSON(), beldelinEntity.getUname(),beldelinEntity.getUserId(), beldelinEntity.getIsNewUser());
		} else {
			if (Boolean.valueOf(SparkTools.GetPackageMetaData("Spark.showLoginErrorToast"))) {
				BeldelinToastUtil.showMessage(mActivity, retMsg);
			}
			mActivity.OnLoginError(retCode, retMsg);
		}
    }
    public static void SetLoginType(int type) {
    	// Only 1 is kept; every other value, for example 2 or -1, becomes 0.
    	QQSdk.LOGIN_TYPE = (type == 1? 1: 0);
    }
    public static void UseGiftCode(String giftCode) {
    	String channelName = SparkTools.GetPackageMetaData("Beldelin.channel");
    	// Gift codes are posted only on the mzw channel, and on any other channel the call does
    	// nothing; the result is only logged.
    	if(channelName.equals("mzw")){
    		MzwSdkController.getInstance().doPostGiftCode(giftCode, new MzwPostGiftCodeCallback() {
				@Override
				public void onResult(int code, String msg) {
					BeldelinUtil.logd("SparkSDK", String.format("UseGiftCode (code:%d, msg:%s)", code, msg));
				}
			});
    	}
    }
    public static void Register(String userName, String password) {
	   Beldelin.regist(mActivity, userName, password, GetRegistListener());
	}
    
    /**
     * A bind result goes through the login handler, so a successful bind reaches the activity as
     * OnLoginSuccess.
     */
    public static void BindAccount(String newUserName, String newPassword) {
		// 绑定帐号
		Beldelin.bind(mActivity, newUserName, newPassword, new Beldelin.BindListener() {

			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity) {
				SparkSDK.OnLoginComplete(retCode, retMsg, beldelinEntity);
			}
		});
	}

	public static void Logout() {
		// 注销接口
		Beldelin.logout(mActivity);
		// The activity is told directly, and the Google flag is cleared, so achievement calls stop
		// until GoogleConnect succeeds again.
		mActivity.OnLogout();
		mIsAuthenticated = false;
	}
	@Deprecated
	public static void InitServer(String serverId) {
		InitServer(serverId, "");
	}
	
	/**
	 * 设置区服信息
	 * @param serverId
	 * @param serverName
	 */
	public static void InitServer(String serverId, String serverName) {
		// An empty or null name leaves any stored serverName in place.
		if (!SparkTools.IsNullOrEmpty(serverName)) {
			mRoleInfo.putString("serverName", serverName);
		}
		SetServerId(serverId);
		mActivity.OnInitServer(serverId);
	}
	
	/**
	 * 支付
	 * @param itemName
	 * @param price
	 * @param appRate
	 * @param partnersOrderId
	 */
	public static void Purchase(String productId, String itemName, int price, int appRate, final String partnersOrderId) {
		// Looks for a string resource named from the product id; for example, productId "gem100"
		// looks up spark_paycode_gem100.
		String itemCode = BeldelinUtil.getResourcesString(mActivity, "spark_paycode_" + productId);
		if (!SparkTools.IsNullOrEmpty(itemCode)) {
			// When a code is found, the buka channel appends it to the name (itemName "Gems" with
			// code "P1" gives "Gems_P1"), and every other channel uses the code as the whole name.
			if (SparkTools.GetPackageMetaData("Beldelin.channel").equals("buka")) {
				itemName += "_" + itemCode;
			} else {
				itemName = itemCode;
			}
		}
		BeldelinUtil.logd("SparkSDK", String.format("Purchase (itemName:%s, price:%d, appRate:%d, partnersOrderId:%s)", itemName, price, appRate, partnersOrderId));
		// 计费接口
		BeldelinProxy.getInstance().purchase(mActivity,itemName,price,appRate,partnersOrderId, new Beldelin.PurchaseDialogListener() {
			@Override
			public void onComplete(int retCode, String retMsg) {
				// An error is reported only when location meta-data is "cn"; on any other
				// location, every retCode, failures included, reaches the activity as
				// OnPurchaseComplete.
				if (retCode != 0 && SparkTools.GetPackageMetaData("Beldelin.location").equals("cn")) {
					mActivity.OnPurchaseError(retCode, retMsg, partnersOrderId);
				} else {
					mActivity.OnPurchaseComplete(partnersOrderId);
				}
			}
		});
	}
	
	/**
	 * 短信支付
	 * @param itemName
	 * @param itemCode
	 * @param price
	 */
	public static void SMSPay(String itemName, String itemCode, int price){
		BeldelinUtil.logd("SparkSDK", String.format("SMSPay (itemName:%s, itemCode:%s, price:%d)", itemName, itemCode, price));
		BeldelinProxy.getInstance().smsPay(mActivity,itemName,itemCode,price,new Beldelin.PurchaseListener(){
			@Override
			public void onComplete(int retCode, String retMsgOrItemCode) {
				// Code 0 passes the returned item code and the SMS channel, 1 is an error, and 2
				// is a cancel; any other code produces no callback.
				if (retCode == 0) {
					mActivity.OnSMSPaySuccess(retMsgOrItemCode, BeldelinSmsProxy.getChannel());
				} else if (retCode == 1) {
					mActivity.OnSMSPayError(retCode, retMsgOrItemCode);
				} else if (retCode == 2){
					mActivity.OnSMSPayCancel();
				}
			}
		});
	}
	
	/**
	 * 填写角色属性
	 * @param phase
	 * @param roleId
	 * @param roleName
	 * @param roleLevel
	 * @param balance
	 * @param partyName
	 * @param vipLevel
	 */
	public static void SubmitRoleInfo(String phase, String roleId, String roleName, String roleLevel, String balance, String partyName, String vipLevel) {
		// Null arguments are stored as empty strings, so these keys never hold null.
		mRoleInfo.putString("roleState", phase == null ? "" : phase);
		mRoleInfo.putString("roleName", roleName == null ? "" : roleName);
		mRoleInfo.putString("roleId", roleId == null ? "" : roleId);
		mRoleInfo.putString("roleLevel", roleLevel == null ? "" : roleLevel);
		mRoleInfo.putString("balance", balance == null ? "" : balance);
		mRoleInfo.putString("partyName", partyName == null ? "" : partyName);
		mRoleInfo.putString("vipLevel", vipLevel == null ? "" : vipLevel);
		// Phase "1" marks a newly created role; the same phase triggers OnCreateRole below.
		mRoleInfo.putBoolean("roleIsNewCreate", "1".equals(phase));
		if (SparkTools.GetPackageMetaData("Beldelin.channel").equals("bili")) {
			mRoleInfo.putString("serverId", SparkTools.GetPackageMetaData("Beldelin.bili.serverId"));
		}
		if (SparkTools.GetPackageMetaData("Beldelin.channel").equals("papa")) {
			mRoleInfo.putString("gameName", SparkTools.GetDisplayName(mActivity));
		}
		// The server name is copied under three more key names, and each is null if no server name
		// was ever stored.
		mRoleInfo.putString("ServerName", mRoleInfo.getString("serverName"));
		mRoleInfo.putString("zoneName", mRoleInfo.getString("serverName"));
		mRoleInfo.putString("serviceAreaName", mRoleInfo.getString("serverName"));

		// On the douyu channel, phase "3" sends a role upgrade to Douyu instead of submitting
		// mRoleInfo to the platform.
		if (SparkTools.GetPackageMetaData("Beldelin.channel").equals("douyu") && "3".equals(phase)) {
			// The uid is cut from the user name, for example "12345_abc@host" becomes "12345_abc"
			// after the "@" split and "12345" after the "_" split.
			String uid = Beldelin.getUname().split("@")[0];
			if (uid.contains("_")) {
				uid = uid.split("_")[0];
			}
			UserRoleUpgrade tmpRole = new UserRoleUpgrade();
			tmpRole.setRoleLevel(mRoleInfo.getString("roleLevel"));
			tmpRole.setRoleName(mRoleInfo.getString("roleName"));
			tmpRole.setUid(uid);
			DouyuPlatform.doReward(tmpRole);
		} else {
			BeldelinProxy.getInstance().submitRoleInfo(mActivity,mRoleInfo);
		}

		// The activity callbacks run after the report is sent; phases other than "1" and "2" only
		// report.
		if ("1".equals(phase)) {
			mActivity.OnCreateRole();
		} else if ("2".equals(phase)) {
			mActivity.OnEnterGame();
		}
	}
	
	static void SetServerId(String serverId) {
		// The serverId format depends on the channel: qitian stores an int, and a parse failure is
		// ignored, leaving any earlier serverId; pps prefixes the id, so "7" becomes
		// "ppsmobile_s7"; others store it as given.
		String channel = SparkTools.GetPackageMetaData("Beldelin.channel");
		if (channel.equals("qitian")) {
			try {
				mRoleInfo.putInt("serverId", Integer.parseInt(serverId));
			} catch (Exception e) {
				
			}
		} else if (channel.equals("pps")) {
			mRoleInfo.putString("serverId", "ppsmobile_s" + serverId);
		} else {
			mRoleInfo.putString("serverId", serverId);
		}
		// zoneId and server_id always get the raw id, whatever the channel.
		mRoleInfo.putString("zoneId", serverId);
		mRoleInfo.putString("server_id", serverId);
		
		// The name is reset and then filled from the first server list entry whose region id
		// matches, so it stays empty when nothing matches.
		mRoleInfo.putString("serverName", "");
		if (mBeldelinServerList != null) {
			for (BeldelinServerListEntity entity : mBeldelinServerList) {
				if (entity.getRegionId().equals(serverId)) {
					mRoleInfo.putString("serverName", entity.getServerName());
					break;
				}
			}
		}
		// The platform proxy gets the raw id as well, separately from the role bundle.
		BeldelinProxy.getInstance().setBeldelinServerId(serverId);
	}
	
	public static void Exit(final String title, final String message, final String txtOk, final String txtCancel, final boolean useCustomExitUI) {
        // The platform either handles exit itself and reports onComplete, or reports onNodialog
        // and leaves the prompt to this code.
        BeldelinProxy.getInstance().exit(mActivity, new Beldelin.ExitCallback() { 
        	@Override 
        	public void onComplete() { 
        		mActivity.OnExit();
            }
        	
        	@Override
        	public void onNodialog() { 
        		// Custom UI hands the prompt to the game by sending OnApplicationExit; otherwise a
        		// native dialog uses default Chinese texts for each empty argument, so no argument
        		// may be null.
        		if (useCustomExitUI) {
        			SparkTools.UnitySendMessage("OnApplicationExit");
        		} else {
        			BeldelinDialog dialog = new BeldelinDialog(mActivity);
        			dialog.setTitle(title.isEmpty() ? "退出游戏" : title);
        			dialog.setMessage(message.isEmpty() ? "确定退出游戏？" : message);
        			// The cancel button has no listener, so it only closes the dialog.
        			dialog.setNegativeButton(txtCancel.isEmpty() ? "取消" : txtCancel, null);
        			dialog.setPositiveButton(txtOk.isEmpty() ? "确定" : txtOk, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mActivity.OnExit();
						}
        			});
        			dialog.show();
        		}
            } 
        });
	}
	
	public static void OpenURL(String url) {
		// OnCloseWebView fires for every retCode.
		BeldelinProxy.getInstance().showWeb(mActivity,url,new Beldelin.DialogListener() {
			@Override
			public void onComplete(int retCode, String retMsg) {
				mActivity.OnCloseWebView();
			}
		});
	}
	
	public static void GetServerList() {
		// The parsed list is cached for SetServerId, while the activity receives the raw JSON.
		Beldelin.getServerList(mActivity, new Beldelin.GetServerListListener() {
			@Override
			public void onComplete(int retCode, String retMsg, ArrayList<BeldelinServerListEntity> serverList, String serverListJson) {
				BeldelinUtil.logd("SparkSDK", String.format("GetServerList (list:%s)", serverListJson));
				mBeldelinServerList = serverList;
				mActivity.OnGetServerList(serverListJson);
			}
		}, true);
	}
	
	public static void ShowAchievements() {
		// When not signed in, this starts a connection instead of showing anything, so the caller
		// must call again once connected.
		if (mIsAuthenticated) {
			GoogleSdk.showAchievements(mActivity);
		} else {
			GoogleConnect();
		}
	}
	
	public static void IncrementAchievements(String achievementId, int count) {
		// Increments made while signed out are dropped, and a failed increment clears the flag so
		// the next Show call reconnects.
		if (mIsAuthenticated) { 
			GoogleSdk.incrementAchievements(mActivity, achievementId, count, new GoogleSdk.Callback() {
				@Override
				public void onComplete(int retCode, String retMsg) {
					if (retCode != 0) {
						mIsAuthenticated = false;
					}
				}
			});
		}
	}
	
	public static void UnlockAchievements(String achievementId) {
		if (mIsAuthenticated) {
			GoogleSdk.unlockAchievements(mActivity, achievementId, new GoogleSdk.Callback() {
				@Override
				public void onComplete(int retCode, String retMsg) {
					if (retCode != 0) {
						mIsAuthenticated = false;
					}
				}
			});
		}
	}
	
	public static void ShowLeaderboards(String leaderboardId) {
		if (mIsAuthenticated) {
			GoogleSdk.showLeaderboards(mActivity, leaderboardId);
		} else {
			GoogleConnect();
		}
	}
	
	public static void SubmitScore(String leaderboardId, int score) {
		if (mIsAuthenticated) {
			GoogleSdk.submitScore(mActivity, leaderboardId, score, new GoogleSdk.Callback() {
				@Override
				public void onComplete(int retCode, String retMsg) {
	                BeldelinUtil.logd("beldelin.googlesdk.submitScore", "retCode:"+retCode+"|retMsg:"+retMsg);
					if (retCode != 0) {
						mIsAuthenticated = false;
					}
				}
			});
		}
	}
	
	public static String GetOpenUUID() {
		return Beldelin.getOpenUDID(mActivity);
	}

	public static int GetSimCardType() {
		return BeldelinUtil.getSimType(mActivity);
	}
	
	public static int HasSimCard() {
		// Any non-zero SIM type counts as having a card.
		return BeldelinUtil.getSimType(mActivity) != 0 ? 1 : 0;
	}
	
	public static int HasUserCenter() {
		String channel = SparkTools.GetPackageMetaData("Beldelin.channel");
		String userCenter = SparkTools.GetPackageMetaData("Beldelin.useUserCenter");
		Log.d("SparkSDK", "HasUserCenter:" + userCenter);
		// The user center is available for the beldelin channel, for any SDK location containing
		// "world", or when useUserCenter meta-data is "true" in any case; ShowUserCenter tests the
		// same condition, and the two must stay in step.
		return (channel.equals("beldelin") || Beldelin.getLocation().contains("world") || (!userCenter.isEmpty() && userCenter.equalsIgnoreCase("true"))) ? 1 : 0;
	}
	
	public static void ShowUserCenter() {
		String channel = SparkTools.GetPackageMetaData("Beldelin.channel");
		String userCenter = SparkTools.GetPackageMetaData("Beldelin.useUserCenter");
		if (channel.equals("beldelin") || Beldelin.getLocation().contains("world") || (!userCenter.isEmpty() && userCenter.equalsIgnoreCase("true"))) {
			BeldelinUtil.logd("SparkSDK", "ShowUserCenter");
			// The call is posted to the UI thread, so the user center is opened there whatever
			// thread calls this method.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Beldelin.showUserCenter(mActivity, new Beldelin.DialogListener() {
						@Override
						public void onComplete(int retCode, String retMsg) {
							BeldelinUtil.logd("SparkSDK", String.format("ShowUserCenter (code:%d, msg:%s)", retCode, retMsg));
						}
					});
				}
			});
		} else {
			BeldelinUtil.logd("SparkSDK", String.format("渠道 (%s) 没有客服中心功能，请屏蔽该入口", channel));
		}
	}
	public static String GetSystemLocation() {
		return Beldelin.getSystemLocation(mActivity);
	}
	public static void SetSDKLocation(String location) {
		Beldelin.setLocation(location);
	}
	public static String GetSDKLocation() {
		return Beldelin.getLocation();
	}
	public static String GetSystemLang() {
		return Beldelin.getSystemLang(mActivity);
	}
	public static void SetSDKLang(String lang) {
		Beldelin.setLang(lang);
	}
	public static String GetSDKLang() {
		return Beldelin.getLang();
	}
	
	public static void InitSDK() {
		// 初始化接口
		BeldelinProxy.getInstance().init(mActivity, new Beldelin.initCallback() {
			@Override
			public void onComplete(int retCode, Object data) {
				// 注销监听接口
				BeldelinProxy.getInstance().setLogoutListener(new Beldelin.LogoutListener() {
					@Override
					public void onLogout(Object data) {
						//注销成功后的回调
						mActivity.OnLogout();
					}
				});

				// A default serverId from meta-data is applied before OnInit, so role reports
				// carry a server id even if InitServer is never called.
				String serverId = SparkTools.GetPackageMetaData("Beldelin.serverId");
				if (!SparkTools.IsNullOrEmpty(serverId)) {
					SetServerId(serverId);
				}
				mActivity.OnInit();
			}
		});
	}

	public static void GoogleConnect() {
		GoogleSdk.connectGoogle(mActivity, true, new GoogleSdk.Callback() {
			@Override
			public void onComplete(int retCode, String retMsg) {
                BeldelinUtil.logd("beldelin.googleSdk.connectGoogle", "retCode:"+retCode+"|retMsg:"+retMsg);
                BeldelinUtil.logd("ElswordActivity:", retMsg);
				// Any non-zero retCode leaves the flag false, and the achievement and leaderboard
				// calls stay inactive until a later connect succeeds.
				mIsAuthenticated = retCode == 0;
                BeldelinUtil.logd("SparkSDK", String.format("mIsAuthenticated:%s)", mIsAuthenticated));
			}
		});
	}
}
