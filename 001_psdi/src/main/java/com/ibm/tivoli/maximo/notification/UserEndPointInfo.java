package com.ibm.tivoli.maximo.notification;

/**
 * One notification end point of a user (USERNOTIFICATIONPOINT) and whether it is the user's
 * default one.
 */
public class UserEndPointInfo {
	private String endPointName;
	private boolean defaultEndPoint;

	public UserEndPointInfo(String endPointName, boolean defaultEndPoint) {
		this.endPointName = endPointName;
		this.defaultEndPoint = defaultEndPoint;
	}

	public String getEndPointName() {
		return endPointName;
	}

	public boolean isDefault() {
		return defaultEndPoint;
	}
}
