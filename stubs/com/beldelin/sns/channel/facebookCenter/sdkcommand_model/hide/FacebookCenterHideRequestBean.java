package com.beldelin.sns.channel.facebookCenter.sdkcommand_model.hide;

/**
 * Stand-in for the social SDK's request to hide the center.
 */
public class FacebookCenterHideRequestBean {
}
