/*
 * Stand-in for the maintenance host's signature cache (registered as SIGNATURE): the applications
 * (MAXAPPS), modules (MAXMODULES) and module menus (MAXMENU rows of MENUTYPE MODULE, by MODULEAPP
 * in POSITION, SUBPOSITION order) and the applications' signature options (SIGOPTION), read when it
 * loads.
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
	private final Map<String, Map<String, SigOptionInfo>> sigOptions = new TreeMap<String, Map<String, SigOptionInfo>>();

	public String getName()
	{
		return "SIGNATURE";
	}

	public synchronized void init() throws MXException
	{
		apps.clear();
		modules.clear();
		menus.clear();
		sigOptions.clear();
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
				try (ResultSet rs = s.executeQuery("select app, optionname, description from sigoption"))
				{
					while (rs.next())
						sigOptions.computeIfAbsent(rs.getString(1), k -> new TreeMap<String, SigOptionInfo>()).put(rs.getString(2),
								new SigOptionInfo(rs.getString(3)));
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

	public MaxAppsInfo getMaxAppsCache(String app)
	{
		return apps.get(app);
	}

	/** The application's signature options by name, or null. */
	public Map<String, SigOptionInfo> getSigoCache(String app)
	{
		return sigOptions.get(app);
	}

	/** The application's READ option (access to the application), or null. */
	public SigOptionInfo getSigoAppCache(String app)
	{
		Map<String, SigOptionInfo> options = sigOptions.get(app);
		return options == null ? null : options.get("READ");
	}

	public boolean isValidOption(String app, String optionName)
	{
		Map<String, SigOptionInfo> options = sigOptions.get(app);
		return options != null && options.containsKey(optionName);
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
