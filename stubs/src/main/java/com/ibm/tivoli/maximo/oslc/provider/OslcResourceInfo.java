/*
 * Stand-in for the maintenance host's REST resource definition: an object structure published as
 * a resource, and its saved queries (OSLCQUERY rows of the structure of query type osclause).
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OslcResourceInfo
{
	private final String osName;

	public OslcResourceInfo(String osName)
	{
		this.osName = osName;
	}

	public String getOsName()
	{
		return osName;
	}

	/** A resource of an object structure (the stand-in publishes no other kind). */
	public boolean isOSAsResource()
	{
		return true;
	}

	/** The structure's saved queries by clause name. */
	public Map<String, SavedQueryInfo> getSavedQueryMap() throws MXException, RemoteException
	{
		Map<String, SavedQueryInfo> map = new LinkedHashMap<String, SavedQueryInfo>();
		MXServer server = MXServer.getMXServer();
		MboSetRemote queries = server.getMboSet("OSLCQUERY", server.getSystemUserInfo());
		try
		{
			SqlFormat sqf = new SqlFormat(server.getSystemUserInfo(), "intobjectname = :1 and querytype = 'osclause'");
			sqf.setObject(1, "OSLCQUERY", "INTOBJECTNAME", osName.toUpperCase());
			queries.setWhere(sqf.format());
			for (MboRemote q = queries.moveFirst(); q != null; q = queries.moveNext())
			{
				SavedQueryInfo info = new SavedQueryInfo(osName.toUpperCase(), q.getString("clausename"), null,
						q.getString("description"), null, null, null, q.getBoolean("ispublic"), q.getString("clause"),
						q.getString("owner"), null, q.getString("qbeclause"));
				info.setId(q.getUniqueIDValue());
				map.put(q.getString("clausename"), info);
			}
		}
		finally
		{
			queries.close();
		}
		return map;
	}
}
