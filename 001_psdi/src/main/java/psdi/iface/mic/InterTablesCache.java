package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Caches the mapping of iface tables to services, channels and object structures.
 */
@SuppressWarnings("serial")
public class InterTablesCache extends AbstractMaximoMTEnabledCache
{
	// static instance
	private static InterTablesCache singleton = null;
	/**
	 * Built once at class load. If construction throws, the error is only logged and getInstance()
	 * returns null.
	 */
	static
	{
		try
		{
			singleton = new InterTablesCache();
		}
		catch (final Exception e)
		{
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * Return the only instance of this class.
	 * 
	 * @return InterTablesCache the only instance of this class
	 * @exception MXException
	 */
	public static synchronized InterTablesCache getInstance() throws MXException
	{
		return singleton;
	}

	/**
	 * Private Constructor
	 */
	private InterTablesCache() throws MXException, RemoteException
	{
		// Loads before registering, so the cache is already filled once it is visible under
		// INTERTABLES.
		init();
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	/**
	 * Return name of this cache.
	 * 
	 * @return String the name of this cache
	 */
	@Override
	public String getName()
	{
		return "INTERTABLES";
	}

	/**
	 * Return a list of services using the IFACETABLE
	 * 
	 * @return List the names of the services
	 */
	public List<String> getServicesForTable(final String ifaceTbName)
	{
		// Returns null when no service uses the table.
		return ((InterTablesCacheImpl) getCache()).getServicesForTable(ifaceTbName);
	}

	/**
	 * Return a list of outbound channels using the iftTableName
	 * 
	 * @return List the names of the channels
	 */
	public List<String> getChannelsForTable(final String ifaceTbName)
	{
		return ((InterTablesCacheImpl) getCache()).getChannelsForTable(ifaceTbName);
	}

	/**
	 * Return the mosname from either a Service or Outbound Channel that has ifaceTable for field ifaceTbName
	 * 
	 * @return String the name of the MosName or null if not found.
	 */
	public String getMosNameForTable(final String ifaceTbName)
	{
		return ((InterTablesCacheImpl) getCache()).getMosNameForTable(ifaceTbName);
	}

	@Override
	protected MaximoCache getCachedUnit()
	{
		// Returns a new unit on each call; nothing is loaded here.
		return new InterTablesCacheImpl();
	}
}
