package com.beldelin.sns.core.channel;

/**
 * Stand-in for the social SDK's role-info keys.
 */
public enum BeldelinSNSRoleInfoEnum {
	ROLE_ID, ROLE_LEVEL, ROLE_NAME, ROLE_POWER, ROLE_VIP_LEVEL
}
