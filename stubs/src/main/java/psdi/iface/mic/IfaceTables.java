/*
 * Part of the maintenance host stand-in: reads the rows of an integration table (MAXIFACEIN,
 * MAXIFACEOUT, ...) for the stand-in's caches.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

class IfaceTables
{
	/** Each row as a map from upper-case column name to value. */
	static List<Map<String, Object>> rows(String sql) throws MXException
	{
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try
		{
			MXServer server = MXServer.getMXServer();
			Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
			try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(sql))
			{
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next())
				{
					Map<String, Object> row = new HashMap<String, Object>();
					for (int i = 1; i <= md.getColumnCount(); i++)
						row.put(md.getColumnName(i).toUpperCase(), rs.getObject(i));
					rows.add(row);
				}
			}
		}
		catch (SQLException | RemoteException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { sql, e.getMessage() }, e);
		}
		return rows;
	}

	static boolean yes(Object value)
	{
		return value != null && (value.toString().equals("1") || value.toString().equalsIgnoreCase("true"));
	}
}
