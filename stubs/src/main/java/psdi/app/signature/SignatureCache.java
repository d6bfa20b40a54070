/*
 * Stand-in for the maintenance host's signature cache (registered as SIGNATURE): the applications
 * (MAXAPPS), modules (MAXMODULES) and module menus (MAXMENU rows of MENUTYPE MODULE, by MODULEAPP
 * in POSITION, SUBPOSITION order), read when it loads.
 */
package psdi.app.signature;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class SignatureCache implements MaximoCache
{
	private final Map<String, MaxAppsInfo> apps = new TreeMap<String, MaxAppsInfo>();
	private final Map<String, MaxModuleInfo> modules = new TreeMap<String, MaxModuleInfo>();
	private final Map<String, Map<Integer, MaxMenuInfo>> menus = new TreeMap<String, Map<Integer, MaxMenuInfo>>();

	public String getName()
	{
		return "SIGNATURE";
	}

	public synchronized void init() throws MXException
	{
		apps.clear();
		modules.clear();
		menus.clear();
		try
		{
			MXServer server = MXServer.getMXServer();
			Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
			try (Statement s = con.createStatement())
			{
				try (ResultSet rs = s.executeQuery("select app, apptype, description from maxapps"))
				{
					while (rs.next())
						apps.put(rs.getString(1), new MaxAppsInfo(rs.getString(1), rs.getString(2), rs.getString(3)));
				}
				try (ResultSet rs = s.executeQuery("select module, description from maxmodules"))
				{
					while (rs.next())
						modules.put(rs.getString(1), new MaxModuleInfo(rs.getString(2)));
				}
				try (ResultSet rs = s.executeQuery("select moduleapp, elementtype, keyvalue, headerdescription, subposition "
						+ "from maxmenu where menutype = 'MODULE' order by moduleapp, position, subposition"))
				{
					int n = 0;
					while (rs.next())
						menus.computeIfAbsent(rs.getString(1), k -> new LinkedHashMap<Integer, MaxMenuInfo>()).put(n++,
								new MaxMenuInfo(rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5)));
				}
			}
		}
		catch (SQLException | RemoteException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public void reload() throws MXException
	{
		init();
	}

	public void reload(String key) throws MXException
	{
		init();
	}

	public Map<String, MaxAppsInfo> getMaxAppsCache()
	{
		return apps;
	}

	public MaxModuleInfo getMaxModuleCache(String module)
	{
		return modules.get(module);
	}

	public Map<String, Map<Integer, MaxMenuInfo>> getModuleMenuCache()
	{
		return menus;
	}
}
