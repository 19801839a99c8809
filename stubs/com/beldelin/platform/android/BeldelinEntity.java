package com.beldelin.platform.android;

/**
 * Stand-in for the sign-in SDK's answer: one signed-in account.
 */
public class BeldelinEntity {
	private final String klsso;
	private final String klperson;
	private final String uname;
	private final String userId;
	private final boolean isNewUser;

	BeldelinEntity(String token, String openId, String uname, String userId, boolean isNewUser) {
		this.klsso = token;
		this.klperson = openId;
		this.uname = uname;
		this.userId = userId;
		this.isNewUser = isNewUser;
	}

	public String getKLSSO() {
		return klsso;
	}

	public String getKLPERSON() {
		return klperson;
	}

	public String getUname() {
		return uname;
	}

	public String getUserId() {
		return userId;
	}

	public boolean getIsNewUser() {
		return isNewUser;
	}
}
