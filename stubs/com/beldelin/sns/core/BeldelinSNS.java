package com.beldelin.sns.core;

import android.app.Activity;

import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.hide.FacebookCenterHideRequestBean;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.hide.FacebookCenterHideRespondBean;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.show.FacebookCenterShowRequestBean;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.show.FacebookCenterShowRespondBean;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.updateRoleInfo.FacebookCenterUpdateRoleInfoRequestBean;
import com.beldelin.sns.channel.facebookCenter.sdkcommand_model.updateRoleInfo.FacebookCenterUpdateRoleInfoRespondBean;
import com.beldelin.sns.core.channel.BeldelinSNSRoleInfoEnum;
import com.beldelin.sns.net_engine.my_network_engine.IRespondBeanAsyncResponseListener;
import com.beldelin.sns.net_engine.my_network_engine.net_error_handle.BeldelinSNSErrorBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the publisher's social center SDK, whose service is not rebuilt: the center's
 * state is kept here, and a request before init fails.
 */
public class BeldelinSNS {
	public static final BeldelinSNS getInstance = new BeldelinSNS();
	private boolean inited = false;
	private boolean shown = false;
	private Map<BeldelinSNSRoleInfoEnum, String> roleInfo = new HashMap<BeldelinSNSRoleInfoEnum, String>();

	public boolean hasInited() {
		return inited;
	}

	public void initSDK(Activity activity, IRespondBeanAsyncResponseListener<String> listener) {
		inited = true;
		listener.onSuccess(activity.getPackageName());
	}

	private boolean ready(IRespondBeanAsyncResponseListener<?> listener) {
		if (!inited) {
			listener.onFailure(new BeldelinSNSErrorBean(1, "The social SDK is not initialised"));
		}
		return inited;
	}

	public void requestCommand(FacebookCenterShowRequestBean request,
			IRespondBeanAsyncResponseListener<FacebookCenterShowRespondBean> listener) {
		if (ready(listener)) {
			shown = true;
			listener.onSuccess(new FacebookCenterShowRespondBean());
		}
	}

	public void requestCommand(FacebookCenterHideRequestBean request,
			IRespondBeanAsyncResponseListener<FacebookCenterHideRespondBean> listener) {
		if (ready(listener)) {
			shown = false;
			listener.onSuccess(new FacebookCenterHideRespondBean());
		}
	}

	public void requestCommand(FacebookCenterUpdateRoleInfoRequestBean request,
			IRespondBeanAsyncResponseListener<FacebookCenterUpdateRoleInfoRespondBean> listener) {
		if (ready(listener)) {
			roleInfo = new HashMap<BeldelinSNSRoleInfoEnum, String>(request.getRoleInfo());
			listener.onSuccess(new FacebookCenterUpdateRoleInfoRespondBean());
		}
	}

	public boolean isShown() {
		return shown;
	}

	public Map<BeldelinSNSRoleInfoEnum, String> getRoleInfo() {
		return roleInfo;
	}
}
