/*
 * Caches each row of the MAXEXTSYSTEM table as an ExtSystemInfo keyed by system name, plus a flag
 * telling whether any system is enabled. loadExtSystems reads every row over a system-user
 * connection into a fresh map and swaps it in only after the whole result set was read, so a
 * failed read keeps the previous contents. Lookups read the volatile map without locking; reload
 * is synchronized and, after the systems, also reloads the outbound and inbound interface caches.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

class ExtSystemCacheImpl implements MaximoCache
{
	private volatile Map<String, ExtSystemInfo> systems;
	private volatile boolean isAnySystemEnabled;
	private static final MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;

	public ExtSystemCacheImpl()
	{
		// Starts empty so lookups made before init return null or false instead of failing.
		systems = new HashMap<String, ExtSystemInfo>();
	}

	@Override
	public void init() throws MXException
	{
		loadExtSystems();
	}

	@Override
	public void reload(final String key) throws MXException
	{
		// The key is ignored; a keyed reload reloads all systems and the dependent interface
		// caches.
		reload();
	}

	@Override
	public String getName()
	{
		return "MAXEXTSYSTEM";
	}

	private void loadExtSystems() throws MXException
	{
		Statement s = null;
		UserInfo systemUserInfo = null;
		// Built locally and published at the end, so readers never see a half-filled map.
		final Map<String, ExtSystemInfo> loaded = new HashMap<String, ExtSystemInfo>();
		boolean anyEnabled = false;

		try
		{
			final SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			final Connection conn = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = conn.createStatement();
			s.execute("select extsysname, endpointname, enabled, inseqqueuename, incontqueuename, outseqqueuename, bidiconfig, jmsmsgencoding from maxextsystem order by extsysname");
			final ResultSet rs = s.getResultSet();
			while (rs.next())
			{
				final ExtSystemInfo sys = new ExtSystemInfo();
				final String systemName = rs.getString(1);
				sys.setSystemName(systemName);
				final String endPointName = rs.getString(2);
				// wasNull refers to the column just read; when it is NULL the setter is skipped
				// and the ExtSystemInfo keeps its own default.
				if (!rs.wasNull())
				{
					sys.setEndPointName(endPointName);
				}
				// JDBC getInt returns 0 for a NULL enabled column.
				sys.setEnabled(rs.getInt(3));
				if (sys.isEnabled())
				{
					// This only ever sets the flag to true; it starts false for each load.
					anyEnabled = true;
				}
				final String seqQueueIn = rs.getString(4);
				if (!rs.wasNull())
				{
					sys.setQueueNameInSeq(seqQueueIn);
				}
				final String contQueueIn = rs.getString(5);
				if (!rs.wasNull())
				{
					sys.setQueueNameInCont(contQueueIn);
				}
				final String queueOut = rs.getString(6);
				if (!rs.wasNull())
				{
					sys.setQueueNameOut(queueOut);
				}
				final String config = rs.getString(7);
				if (!rs.wasNull())
				{
					sys.setBidiConfig(config);
				}
				final String jmsmsgenc = rs.getString(8);
				if (!rs.wasNull())
				{
					sys.setJMSMessageEncoding(jmsmsgenc);
				}
				// A repeated system name replaces the earlier entry, and the ORDER BY is not kept
				// once rows go into the HashMap.
				loaded.put(systemName, sys);
			}
			// Reached only after every row was read; on SQLException or RemoteException both
			// fields keep the previous load.
			systems = loaded;
			isAnySystemEnabled = anyEnabled;
		}
		catch (final SQLException e)
		{
			if (integrationLogger.isErrorEnabled())
			{
				integrationLogger.error(e.getMessage(), e);
			}
			final Object[] params =
			{ new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", params, e);
		}
		catch (final RemoteException re)
		{
			if (integrationLogger.isErrorEnabled())
			{
				integrationLogger.error(re.getMessage(), re);
			}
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
				// Frees the system user's connection whether or not the load succeeded; a failure
				// here is only logged, so it cannot replace the exception already being thrown.
				MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
			}
			catch (final Exception e)
			{
				if (integrationLogger.isErrorEnabled())
				{
					integrationLogger.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Returns the live internal map, not a copy; reload() replaces it with a newly loaded map.
	 */
	@SuppressWarnings("rawtypes")
	public Map getAllSystems()
	{
		return systems;
	}

	public ExtSystemInfo getExtSystemInfo(final String name)
	{
		return systems.get(name);
	}

	public boolean isExtSystemEnabled(final String sysname)
	{
		final ExtSystemInfo info = systems.get(sysname);
		// Names not in the map count as disabled.
		return info == null ? false : info.isEnabled();
	}

	public boolean isAnyExtSystemEnabled()
	{
		return isAnySystemEnabled;
	}

	@Override
	public synchronized void reload() throws MXException
	{
		// Loading into a new map drops systems that were removed from the table. After that, the
		// outbound and then the inbound interface caches are reloaded too.
		init();
		MaxExtIfaceOut.getMaxExtIfaceOut().reload();
		MaxExtIfaceIn.getMaxExtIfaceIn().reload();
	}
}
