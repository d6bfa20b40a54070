package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Cache unit for MAXEXTIFACEIN rows: per external system, its enterprise services by name.
 */
public class MaxExtIfaceInImpl implements MaximoCache
{
	private volatile Map<String, HashMap<String, MaxExtIfaceInInfo>> systems = new HashMap<String, HashMap<String, MaxExtIfaceInInfo>>();

	@Override
	public String getName()
	{
		return "MAXEXTIFACEIN";
	}

	@Override
	public void init() throws MXException
	{
		Statement s = null;
		UserInfo systemUserInfo = null;
		final Map<String, HashMap<String, MaxExtIfaceInInfo>> loaded = new HashMap<String, HashMap<String, MaxExtIfaceInInfo>>();
		try
		{
			final SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			final Connection conn = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = conn.createStatement();
			final ResultSet rs = s.executeQuery("select extsysname, ifacename, enabled, usecontinuousqueue from maxextifacein");
			while (rs.next())
			{
				HashMap<String, MaxExtIfaceInInfo> ifaces = loaded.get(rs.getString(1));
				if (ifaces == null)
				{
					ifaces = new HashMap<String, MaxExtIfaceInInfo>();
					loaded.put(rs.getString(1), ifaces);
				}
				ifaces.put(rs.getString(2), new MaxExtIfaceInInfo(rs.getString(1), rs.getString(2), rs.getInt(3) != 0, rs.getInt(4) != 0));
			}
			systems = loaded;
		}
		catch (final SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
		catch (final RemoteException re)
		{
			throw new MXSystemException("system", "remoteexception", re);
		}
		finally
		{
			try
			{
				if (s != null)
				{
					s.close();
				}
				if (systemUserInfo != null)
				{
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				}
			}
			catch (final Exception e)
			{
				MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public synchronized void reload() throws MXException
	{
		init();
	}

	@Override
	public void reload(final String key) throws MXException
	{
		reload();
	}

	public Map<String, HashMap<String, MaxExtIfaceInInfo>> getMaxExtIfaceInMap()
	{
		return systems;
	}

	/** Null when the system does not use the service. */
	public MaxExtIfaceInInfo getMaxExtIfaceInInfo(final String systemName, final String interfaceName)
	{
		final HashMap<String, MaxExtIfaceInInfo> ifaces = systems.get(systemName);
		return ifaces == null ? null : ifaces.get(interfaceName);
	}

	/** The external systems that use the service. */
	public List<String> getSystemsForServices(final String serviceName)
	{
		final List<String> names = new ArrayList<String>();
		for (final Map.Entry<String, HashMap<String, MaxExtIfaceInInfo>> e : systems.entrySet())
		{
			if (e.getValue().containsKey(serviceName))
			{
				names.add(e.getKey());
			}
		}
		return names;
	}

	public boolean isInterfaceEnabled(final String systemName, final String interfaceName)
	{
		final MaxExtIfaceInInfo info = getMaxExtIfaceInInfo(systemName, interfaceName);
		return info != null && info.isEnabled();
	}

	public boolean isContinuous(final String systemName, final String interfaceName)
	{
		final MaxExtIfaceInInfo info = getMaxExtIfaceInInfo(systemName, interfaceName);
		return info != null && info.isContinuous();
	}
}
