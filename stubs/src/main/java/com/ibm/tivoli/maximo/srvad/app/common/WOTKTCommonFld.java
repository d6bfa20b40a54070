/*
 * Stand-in for the maintenance host's service-address controller of a work order's or ticket's
 * asset and location fields: when the asset or location changes, the host may ask whether to
 * replace the record's service address. The service-address replacement is not rebuilt (see
 * SACommonWOSR: no organisation uses service addresses here), so nothing is asked or replaced.
 */
package com.ibm.tivoli.maximo.srvad.app.common;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;

public class WOTKTCommonFld
{
	public void executeNonInteractiveFlow(MboValue value)
	{
	}

	public void executeAction(MboValue value)
	{
	}

	public void reset()
	{
	}

	public boolean hasPromptedAndCancelled(UserInfo userInfo)
	{
		return false;
	}

	public boolean needsToConfirmAsset(UserInfo userInfo)
	{
		return false;
	}

	public boolean needsToConfirmLocation(UserInfo userInfo)
	{
		return false;
	}

	public void confirmAsset(MboValue value)
	{
	}

	public void confirmAsset(MboValue value, MboRemote asset)
	{
	}

	public void confirmLocation(MboValue value)
	{
	}

	public void confirmLocation(MboValue value, MboRemote location)
	{
	}

	/** The user's answer to replacing the address by the asset's (nothing is asked: 0). */
	public int confirmReplacementByAssetOrDelete(MboValue assetValue)
	{
		return 0;
	}

	public int confirmReplacementByLocationsOrDelete(MboValue assetValue)
	{
		return 0;
	}
}
