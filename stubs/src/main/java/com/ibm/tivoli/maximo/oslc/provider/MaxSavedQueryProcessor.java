/*
 * Stand-in for the maintenance host's saved queries: the where clause that a user saved under a
 * name (QUERY: CLAUSENAME, CLAUSE, OWNER, ISPUBLIC), the user's own before a public one.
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
	public static String getSavedQuery(String objectName, String queryName, UserInfo userInfo) throws Exception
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
	}
}
