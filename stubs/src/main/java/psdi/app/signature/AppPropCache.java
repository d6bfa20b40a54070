/*
 * Stand-in for the maintenance host's application properties cache: the user interface's system
 * settings are the server properties named mxe.webclient.* (their names without that prefix).
 */
package psdi.app.signature;

import java.rmi.RemoteException;
import java.util.Map;

import com.ibm.json.java.JSONObject;

import psdi.server.MXServer;

public class AppPropCache
{
	private static final AppPropCache instance = new AppPropCache();

	public static AppPropCache getInstance()
	{
		return instance;
	}

	/**
	 * An application's settings for the user: its MAXAPPS row (APP, DESCRIPTION, ORIGINALAPP,
	 * RESTRICTIONS, ORDERBY), empty for an unknown one. The cache reads the row as the server
	 * (not through the user's list of applications, which shows the licensed ones only).
	 */
	public JSONObject getApplicationCfgInfo(String app, psdi.security.UserInfo userInfo) throws RemoteException, psdi.util.MXException
	{
		JSONObject jo = new JSONObject();
		psdi.server.DBManager dbm = MXServer.getMXServer().getDBManager();
		java.sql.Connection con = dbm.getConnection(dbm.getSystemConnectionKey());
		try (java.sql.PreparedStatement s = con.prepareStatement("select * from maxapps where app = ?"))
		{
			s.setString(1, app.toUpperCase());
			try (java.sql.ResultSet rs = s.executeQuery())
			{
				if (rs.next())
					for (java.util.Iterator<psdi.mbo.MboValueInfo> i = MXServer.getMXServer().getMaximoDD().getMboSetInfo("MAXAPPS").getAttributes(); i.hasNext();)
					{
						String name = i.next().getAttributeName();
						if (rs.getString(name) != null)
							jo.put(name.toLowerCase(), rs.getString(name));
					}
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new psdi.util.MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
		return jo;
	}

	public JSONObject getApplicationSysCfgInfo() throws RemoteException
	{
		JSONObject jo = new JSONObject();
		for (Map.Entry<Object, Object> e : MXServer.getMXServer().getConfig().entrySet())
			if (e.getKey().toString().startsWith("mxe.webclient."))
				jo.put(e.getKey().toString().substring("mxe.webclient.".length()), e.getValue());
		return jo;
	}
}
