/*
 * Multi-tenant-enabled facade over MaxExtIfaceInImpl: every accessor casts getCache() to the
 * MaxExtIfaceInImpl that getCachedUnit creates and delegates to it. The single instance is built
 * when the class initializes and registers itself with MXServer under MAXEXTIFACEIN.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class MaxExtIfaceIn extends AbstractMaximoMTEnabledCache
{
	private static final String NAME = "MAXEXTIFACEIN";

	private static MaxExtIfaceIn singleton = null;
	static
	{
		try
		{
			singleton = new MaxExtIfaceIn();
		}
		catch (final Exception e)
		{
			// A failed construction is only logged, leaving the singleton null for every later
			// getMaxExtIfaceIn caller, including ExtSystemCacheImpl.reload.
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
		}
	}

	public static synchronized MaxExtIfaceIn getMaxExtIfaceIn() throws MXException
	{
		return singleton;
	}

	private MaxExtIfaceIn() throws MXException, RemoteException
	{
		init();
		// Registration follows init, so the cache is loaded before it is registered under its
		// name.
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	public Map<String, HashMap<String, MaxExtIfaceInInfo>> getMaxExtIfaceInMap()
	{
		return ((MaxExtIfaceInImpl) getCache()).getMaxExtIfaceInMap();
	}

	public MaxExtIfaceInInfo getMaxExtIfaceInInfo(final String systemName, final String interfaceName)
	{
		return ((MaxExtIfaceInImpl) getCache()).getMaxExtIfaceInInfo(systemName, interfaceName);
	}

	public List<String> getSystemsForServices(final String serviceName)
	{
		return ((MaxExtIfaceInImpl) getCache()).getSystemsForServices(serviceName);
	}

	public boolean isInterfaceEnabled(final String systemName, final String interfaceName)
	{
		return ((MaxExtIfaceInImpl) getCache()).isInterfaceEnabled(systemName, interfaceName);
	}

	public boolean isContinuous(final String systemName, final String interfaceName)
	{
		return ((MaxExtIfaceInImpl) getCache()).isContinuous(systemName, interfaceName);
	}

	@Override
	protected MaximoCache getCachedUnit()
	{
		return new MaxExtIfaceInImpl();
	}
}
