package com.beldelin.sns.channel.facebookCenter.sdkcommand_model.show;

/**
 * Stand-in for where the social SDK shows its center.
 */
public enum FacebookCenterPositionEnum {
	LEFT_CENTER
}
