/*
 * Stand-in for the maintenance host's service-address settings of work orders and service
 * requests: whether the user's organisation takes service addresses from assets or locations.
 * The service-address feature is not rebuilt: none does.
 */
package com.ibm.tivoli.maximo.srvad.app.common;

import psdi.security.UserInfo;

public class SACommonWOSR
{
	public static boolean isUsingAssetsSA(UserInfo userInfo)
	{
		return false;
	}

	public static boolean isUsingLocationsSA(UserInfo userInfo)
	{
		return false;
	}
}
