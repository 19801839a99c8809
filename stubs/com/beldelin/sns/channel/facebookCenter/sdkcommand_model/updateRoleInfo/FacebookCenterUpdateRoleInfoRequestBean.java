package com.beldelin.sns.channel.facebookCenter.sdkcommand_model.updateRoleInfo;

import com.beldelin.sns.core.channel.BeldelinSNSRoleInfoEnum;

import java.util.Map;

/**
 * Stand-in for the social SDK's request to update the role info that the center shows.
 */
public class FacebookCenterUpdateRoleInfoRequestBean {
	private final Map<BeldelinSNSRoleInfoEnum, String> roleInfo;

	public FacebookCenterUpdateRoleInfoRequestBean(Map<BeldelinSNSRoleInfoEnum, String> roleInfo) {
		this.roleInfo = roleInfo;
	}

	public Map<BeldelinSNSRoleInfoEnum, String> getRoleInfo() {
		return roleInfo;
	}
}
