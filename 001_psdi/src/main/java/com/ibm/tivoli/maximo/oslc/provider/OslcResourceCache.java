/*
 * A process-wide singleton cache, registered with MXServer under "OSLCRES". It looks up OSLC
 * resource info by object structure name or by domain namespace URI, or returns the whole map. The
 * instance is built once in the static initializer; if that fails, the error is logged and
 * getInstance returns null. Every lookup goes through getTypedCache, which casts the unit that
 * getCachedUnit creates.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MasterTenantLevelObj;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OslcResourceCache extends AbstractMaximoMTEnabledCache
{
	private static OslcResourceCache oslcCache = null;

	static
	{
		try
		{
			oslcCache = new OslcResourceCache();
		}
		catch (Exception e)
		{
			OslcResourceCache.getLogger().error(e.getMessage(), e);
		}
	}

	private static MXLogger getLogger()
	{
		return MXLoggerFactory.getLogger("maximo.oslc");
	}

	public static final OslcResourceCache getInstance()
	{
		return oslcCache;
	}

	/**
	 * Sets the tenant-level holder, runs init, and only then registers the cache with the server
	 * under getName.
	 */
	private OslcResourceCache() throws MXException, RemoteException
	{
		this.tloMaxCache = new MasterTenantLevelObj();
		init();

		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	@Override
	public String getName()
	{
		return "OSLCRES";
	}

	/**
	 * The cast holds because getCachedUnit always creates an OslcResourceCacheImpl.
	 */
	private OslcResourceCacheImpl getTypedCache()
	{
		return (OslcResourceCacheImpl)
		getCache();
	}

	public boolean isAllowIntegrationOSAsResource()
	{
		return getTypedCache().isAllowIntegrationOSAsResource();
	}

	public OslcResourceInfo getOslcResourceInfo(String osName)
	{
		return getTypedCache().getOslcResourceInfo(osName);
	}

	public List<OslcResourceInfo> getOslcResourcesForDomain(String nsURI)
	{
		return getTypedCache().getOslcResourcesForDomain(nsURI);
	}

	public Map<String, OslcResourceInfo> getOslcResourceMap()
	{
		return getTypedCache().getOslcResourceMap();
	}

	@Override
	protected MaximoCache getCachedUnit()
	{
		return new OslcResourceCacheImpl();
	}

}
