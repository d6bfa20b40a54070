/*
 * Stand-in for the maintenance host's settings-variable service: reads the MAXVARS table
 * (VARNAME, VARVALUE, ORGID, SITEID). A row of the given organisation or site wins over a
 * system-level row (no ORGID and no SITEID); an unknown variable reads as empty.
 */
package psdi.server;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;

public class MaxVarService extends AppService implements MaxVarServiceRemote
{
	public MaxVarService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public String getString(String varName, String orgSite) throws MXException, RemoteException
	{
		DBManager dbm = getMXServer().getDBManager();
		Connection con = dbm.getConnection(dbm.getSystemConnectionKey());
		try (PreparedStatement s = con.prepareStatement("select varvalue from maxvars where varname = ? and"
				+ " (orgid = ? or siteid = ? or (orgid is null and siteid is null)) order by orgid nulls last, siteid nulls last"))
		{
			s.setString(1, varName.toUpperCase());
			s.setString(2, orgSite);
			s.setString(3, orgSite);
			try (ResultSet rs = s.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public boolean getBoolean(String varName, String orgSite) throws MXException, RemoteException
	{
		String value = getString(varName, orgSite);
		return value != null && !value.isEmpty() && MXFormat.stringToBoolean(value);
	}

	public int getInt(String varName, String orgSite) throws MXException, RemoteException
	{
		String value = getString(varName, orgSite);
		return value == null || value.isEmpty() ? 0 : MXFormat.stringToInt(value);
	}

	public long getLong(String varName, String orgSite) throws MXException, RemoteException
	{
		String value = getString(varName, orgSite);
		return value == null || value.isEmpty() ? 0 : MXFormat.stringToLong(value, null);
	}
}
