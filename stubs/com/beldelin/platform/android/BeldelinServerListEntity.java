package com.beldelin.platform.android;

/**
 * Stand-in for one game server of the sign-in SDK's server list.
 */
public class BeldelinServerListEntity {
	private final String regionId;
	private final String serverName;

	BeldelinServerListEntity(String regionId, String serverName) {
		this.regionId = regionId;
		this.serverName = serverName;
	}

	public String getRegionId() {
		return regionId;
	}

	public String getServerName() {
		return serverName;
	}
}
