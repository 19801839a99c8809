package com.beldelin.sns.channel.facebookCenter.sdkcommand_model.show;

import android.app.Activity;

/**
 * Stand-in for the social SDK's request to show the center.
 */
public class FacebookCenterShowRequestBean {
	public FacebookCenterShowRequestBean(Activity activity, FacebookCenterPositionEnum position) {
	}
}
