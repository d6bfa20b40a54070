/*
 * Stand-in for the maintenance host's map helpers: the map providers and the map manager record
 * (the first MAPMANAGER row).
 */
package com.ibm.tivoli.maximo.map;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MapDataUtils
{
	/** The map engines (MAPENGINE's internal values). */
	public enum PROVIDER
	{
		SPATIAL, GMAPS, BINGMAPS
	}

	public static MboRemote getMapManager(UserInfo userInfo) throws MXException, RemoteException
	{
		return MXServer.getMXServer().getMboSet("MAPMANAGER", userInfo).getMbo(0);
	}
}
