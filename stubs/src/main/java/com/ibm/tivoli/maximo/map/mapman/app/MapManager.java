/*
 * Stand-in for the maintenance host's map manager (MAPMANAGER): the map provider's settings, the
 * Google Maps distance-matrix URL and credentials (authentication APIKEY or CLIENTID, API key,
 * client licence, signing key); an empty value reads as null.
 */
package com.ibm.tivoli.maximo.map.mapman.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MapManager extends Mbo implements MapManagerRemote
{
	public MapManager(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	private String value(String attribute) throws MXException, RemoteException
	{
		return isNull(attribute) ? null : getString(attribute);
	}

	public String getDistanceMatrixURL() throws MXException, RemoteException
	{
		return value("distancematrixurl");
	}

	public String getGMapsLicense() throws MXException, RemoteException
	{
		return value("gmapslicense");
	}

	public String getGMapsAuthenticationMethod() throws MXException, RemoteException
	{
		String method = value("gmapsauthmethod");
		return method == null ? "APIKEY" : method;
	}

	public String getGMapsApiKey() throws MXException, RemoteException
	{
		return value("gmapsapikey");
	}

	public String getGMapsSignature() throws MXException, RemoteException
	{
		return value("gmapssignature");
	}
}
