/*
 * Holds one group's name and organization as loaded by the group cache, plus the organization
 * settings object it shares with other groups; regOrgInfo returns that object.
 */
package com.ibm.tivoli.maximo.weather;

import java.io.Serializable;

public final class WeatherGroupInfo implements Serializable {

	private String org;
	private String groupName;
	private WeatherOrgInfo orgInfo;

	public WeatherGroupInfo( String org, String groupName, WeatherOrgInfo orgInfo) {

		this.org = org;
		this.groupName = groupName;
		this.orgInfo = orgInfo;

	}

	public String getOrganization() {
		return org;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public WeatherOrgInfo regOrgInfo() {
		return orgInfo;
	}
	


}
