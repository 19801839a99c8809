package com.android.douyu.gamesdk.act.bean;

/**
 * Stand-in for the Douyu channel's role-upgrade report.
 */
public class UserRoleUpgrade {
	private String roleLevel;
	private String roleName;
	private String uid;

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "uid=" + uid + " roleName=" + roleName + " roleLevel=" + roleLevel;
	}
}
