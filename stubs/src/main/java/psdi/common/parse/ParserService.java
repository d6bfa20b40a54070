/*
 * Stand-in for the maintenance host's expression parser service: a condition expression is SQL
 * with the record's variables (:attr, :rel.attr, :yes, :&USERNAME& ...); SqlFormat binds them from
 * the record and H2 tells whether the condition holds.
 */
package psdi.common.parse;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ParserService extends AppService implements ParserServiceRemote
{
	public ParserService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public void parse(String expression, MboRemote mbo) throws MXException, RemoteException
	{
		getBoolean(expression, mbo);
	}

	public boolean getBoolean(String expression, MboRemote mbo) throws MXException, RemoteException
	{
		String condition = new SqlFormat(mbo, expression).format();
		DBManager dbm = getMXServer().getDBManager();
		Connection con = dbm.getConnection(dbm.getSystemConnectionKey());
		try (Statement s = con.createStatement();
				ResultSet rs = s.executeQuery("select case when (" + condition + ") then 1 else 0 end"))
		{
			rs.next();
			return rs.getInt(1) == 1;
		}
		catch (SQLException e)
		{
			throw new MXApplicationException("parse", "badexpression", new Object[] { expression, e.getMessage() }, e);
		}
	}
}
