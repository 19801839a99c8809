package com.beldelin.sns.channel.facebookCenter.sdkcommand_model.updateRoleInfo;

/**
 * Stand-in for the social SDK's answer to a updateRoleInfo request.
 */
public class FacebookCenterUpdateRoleInfoRespondBean {
}
