/*
 * Loads every row of MAXIFACEINVOKE into an InvokeInfo, wraps it in an InvokeChannel, and keeps it
 * in a map keyed by interface name. init reads the rows over a system-user connection; reload
 * empties the same map and reads again, so the map returned by getInvokeChannelMap is the same
 * object across reloads. Lookups are plain HashMap reads with no locking.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class InvokeChannelCacheImpl implements MaximoCache
{
	/**
	 * Hashmap for storing invoke channels.
	 */
	private Map<String, InvokeChannel> invkChannelMap;

	/**
	 * constructor
	 */
	public InvokeChannelCacheImpl()
	{
		// The same map instance lives as long as this object; reload clears and refills it rather
		// than replacing it.
		invkChannelMap = new HashMap<String, InvokeChannel>();
	}

	/**
	 * Load the invoke information from the database
	 * 
	 * @exception MXException
	 *                if there are problems reading the database
	 */
	private void loadInvokeInfo() throws MXException
	{
		Statement s = null;
		UserInfo systemUserInfo = null;
		try
		{
			final SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			final Connection connection = MXServer.getMXServer().getDBManager()
					.getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			final String sqlInvoke = "select ifacename, ifacetype, intobjectname, ifaceexitclass, " + "ifaceuserexitclass, ifacemapname, replyintobjname, replyexitclass, "
					+ "replyuserexitclass, replymapname, endpointname, messagetype, " + "processresponse, bidiconfig from maxifaceinvoke";

			s.execute(sqlInvoke);
			final ResultSet rs = s.getResultSet();
			// Rows go straight into the live map, so an exception part-way through leaves the rows
			// already read in place.
			while (rs.next())
			{
				final String invkChannelName = rs.getString(1);
				final String ifaceType = rs.getString(2);
				final String mosName = rs.getString(3);
				final String ifaceExitClassName = rs.getString(4);
				final String ifaceUserExitClassName = rs.getString(5);
				final String ifaceMapName = rs.getString(6);
				final String replyMosName = rs.getString(7);
				final String replyIfaceExitClassName = rs.getString(8);
				final String replyIfaceUserExitClassName = rs.getString(9);
				final String replyIfaceMapName = rs.getString(10);
				final String endPointName = rs.getString(11);
				final String messageType = rs.getString(12);
				// The text column is converted by MXFormat.stringToBoolean rather than read as a
				// JDBC boolean.
				final boolean processResponse = MXFormat.stringToBoolean(rs.getString(13));
				final String config = rs.getString(14);
				final InvokeInfo invkInfo = new InvokeInfo(invkChannelName, ifaceType, mosName, ifaceExitClassName,
						ifaceUserExitClassName, ifaceMapName, replyMosName, replyIfaceExitClassName, replyIfaceUserExitClassName, replyIfaceMapName, endPointName,
						messageType, processResponse, config);
				// A duplicate ifacename replaces the earlier channel.
				invkChannelMap.put(invkChannelName, new InvokeChannel(invkChannelName, invkInfo));
			}
		}
		catch (final Exception e)
		{
			// MXExceptions pass through unchanged; SQL, remote and other errors become the
			// iface/invkloaderr application error with the cause attached.
			if (e instanceof MXException)
			{
				throw (MXException) e;
			}
			else
			{
				throw new MXApplicationException("iface", "invkloaderr", e);
			}
		}
		finally
		{
			// Cleanup runs only if the system user was obtained, since the connection key comes
			// from it; each step has its own try so one failure does not skip the other.
			if (systemUserInfo != null)
			{
				try
				{
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				}
				catch (final RemoteException re)
				{
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
				try
				{
					if (s != null)
					{
						s.close();
					}
				}
				catch (final Exception e)
				{
					MicUtil.INTEGRATIONLOGGER.error(e);
				}
			}
		}
	}

	/**
	 * Gets a reference to the invoke channel map hashmap
	 * 
	 * @return Reference to the internal hashmap containing name-to-info pairs
	 */
	public Map<String, InvokeChannel> getInvokeChannelMap()
	{
		return invkChannelMap;
	}

	/**
	 * Gets the InvokeInfo object from the invoke channel
	 * 
	 * @param invkChannelName
	 *            the invoke channel
	 * @return InvokeInfo the invoke channel info
	 */
	public InvokeInfo getInvokeInfo(final String invkChannelName)
	{
		// Unlike getInvokeChannel, the map entry is dereferenced directly, so the name must belong
		// to a loaded channel.
		return invkChannelMap.get(invkChannelName).getInvokeInfo();
	}

	@Override
	public void init() throws MXException
	{
		loadInvokeInfo();
	}

	@Override
	public void reload() throws MXException
	{
		// Clearing first drops channels deleted from the table since the last load.
		invkChannelMap.clear();
		init();
	}

	@Override
	public void reload(final String key) throws MXException
	{
		reload();
	}

	@Override
	public String getName()
	{
		// Same name the InvokeChannelCache wrapper reports.
		return "INVKENGINE";
	}
	
	public InvokeChannel getInvokeChannel(final String invkChannelName)
	{
		return invkChannelMap.get(invkChannelName);
	}
}
