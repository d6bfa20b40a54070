/*
 * Stand-in for the maintenance host's saved queries: the where clause that a user saved under a
 * name (QUERY: CLAUSENAME, CLAUSE, OWNER, ISPUBLIC), the user's own before a public one; the saved
 * queries of a REST resource that a user may run (public or the user's own); the public saved
 * queries of an application (QUERY.APP).
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

public class MaxSavedQueryProcessor
{
	public static java.util.List<SavedQueryInfo> getAllSavedQueriesForOS(String osName, UserInfo userInfo)
			throws psdi.util.MXException, java.rmi.RemoteException
	{
		java.util.List<SavedQueryInfo> list = new java.util.ArrayList<SavedQueryInfo>();
		for (SavedQueryInfo q : new OslcResourceInfo(osName).getSavedQueryMap().values())
			if (q.isPublic() || userInfo.getPersonId().equals(q.getOwner()))
				list.add(q);
		return list;
	}

	public static java.util.List<SavedQueryInfo> getAllPublicSavedQueries(String app, UserInfo userInfo)
			throws psdi.util.MXException, java.rmi.RemoteException
	{
		java.util.List<SavedQueryInfo> list = new java.util.ArrayList<SavedQueryInfo>();
		psdi.mbo.MboSetRemote queries = MXServer.getMXServer().getMboSet("QUERY", userInfo);
		try
		{
			psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(userInfo, "app = :1 and ispublic = :yes");
			sqf.setObject(1, "QUERY", "APP", app);
			queries.setWhere(sqf.format());
			for (psdi.mbo.MboRemote q = queries.moveFirst(); q != null; q = queries.moveNext())
				list.add(new SavedQueryInfo(q.getString("clausename"), q.getString("description"), q.getBoolean("isdefault"), true));
		}
		finally
		{
			queries.close();
		}
		return list;
	}

	public static String getSavedQuery(String objectName, String queryName, UserInfo userInfo)
			throws psdi.util.MXException, java.rmi.RemoteException
	{
		Connection con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
		try (PreparedStatement s = con.prepareStatement("select clause from query where clausename = ? and"
				+ " (owner = ? or ispublic = 1) order by case when owner = ? then 0 else 1 end"))
		{
			s.setString(1, queryName);
			s.setString(2, userInfo.getUserName());
			s.setString(3, userInfo.getUserName());
			try (ResultSet rs = s.executeQuery())
			{
				if (!rs.next())
					throw new MXApplicationException("oslc", "invalidsavedquery", new Object[] { queryName, objectName });
				return rs.getString(1);
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new psdi.util.MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}
}
