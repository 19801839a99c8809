package com.beldelin.sns.channel.facebookCenter.sdkcommand_model.hide;

/**
 * Stand-in for the social SDK's answer to a hide request.
 */
public class FacebookCenterHideRespondBean {
}
