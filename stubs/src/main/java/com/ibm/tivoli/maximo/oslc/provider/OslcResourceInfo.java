/*
 * Stand-in for the maintenance host's REST resource definition: an object structure published as
 * a resource, its page size and searchable attributes (MAXINTOBJECT.DEFAULTPAGESIZE, SEARCHATTRS:
 * comma-separated), its OSLC type (the structure's name in the spi namespace; no usages), the
 * definitions of its objects (columns named as the attributes, in the spi
 * namespace; no property mappings) and its saved queries (OSLCQUERY rows of the structure of query type osclause).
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

	public String getOslcName()
	{
		return osName;
	}

	public String getOslcNamespace()
	{
		return com.ibm.tivoli.maximo.oslc.consumer.OslcConstants.SPI_NS.getURI();
	}

	public java.util.Set<String> getUsageURISet()
	{
		return null;
	}

	public OslcResourceDetailInfo getPrimaryResourceDetailInfo() throws MXException
	{
		return getRelatedResource(psdi.iface.mos.ObjectStructureCache.getInstance().getMosInfo(osName).getPrimaryMosDetailInfo().getObjectPath());
	}

	/** The definition of the structure's object at that path, or null. */
	public OslcResourceDetailInfo getRelatedResource(String hPath) throws MXException
	{
		if (psdi.iface.mos.ObjectStructureCache.getInstance().getMosInfo(osName).getMosDetailInfo(hPath) == null)
			return null;
		try
		{
			return new OslcResourceDetailInfo(osName, hPath, null, null, null, null, null, null, null, false, false, null, false,
					new java.util.HashMap<String, OslcPropertyMapInfo>(), com.ibm.tivoli.maximo.oslc.consumer.OslcConstants.SPI_NS.getURI());
		}
		catch (RemoteException e)
		{
			throw new psdi.util.MXSystemException("system", "remoteexception", e);
		}
	}

	/** The default page size of a query of the resource, or null. */
	public Integer getDefaultPageSize() throws MXException, RemoteException
	{
		MboRemote os = structure();
		return os == null || os.isNull("defaultpagesize") ? null : os.getInt("defaultpagesize");
	}

	/** The attributes that a search term of a query looks in, or null. */
	public String[] getSearchableAttributes() throws MXException, RemoteException
	{
		MboRemote os = structure();
		return os == null || os.isNull("searchattrs") ? null : os.getString("searchattrs").split("\\s*,\\s*");
	}

	private MboRemote structure() throws MXException, RemoteException
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote set = server.getMboSet("MAXINTOBJECT", server.getSystemUserInfo());
		SqlFormat sqf = new SqlFormat(server.getSystemUserInfo(), "intobjectname = :1");
		sqf.setObject(1, "MAXINTOBJECT", "INTOBJECTNAME", osName.toUpperCase());
		set.setWhere(sqf.format());
		return set.moveFirst();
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
