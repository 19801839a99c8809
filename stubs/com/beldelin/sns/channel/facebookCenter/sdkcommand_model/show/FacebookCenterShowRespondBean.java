package com.beldelin.sns.channel.facebookCenter.sdkcommand_model.show;

/**
 * Stand-in for the social SDK's answer to a show request.
 */
public class FacebookCenterShowRespondBean {
}
