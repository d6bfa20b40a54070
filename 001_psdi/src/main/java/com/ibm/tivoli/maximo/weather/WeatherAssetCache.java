/*
 * Keeps one shared instance of the weather asset subscription cache and passes lookups through to
 * its WeatherAssetCacheImpl unit. The instance is built once in a static block, loaded by init()
 * and then registered with the server cache under its name, so it can later be reloaded by that
 * name. Callers reach it only through getInstance(), and each query method casts the current
 * cached unit and delegates to it.
 */
package com.ibm.tivoli.maximo.weather;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WeatherAssetCache extends AbstractMaximoMTEnabledCache
{
    private static WeatherAssetCache oslcCache = null;
    
    /**
     * If the constructor throws here, the error is only logged and getInstance() keeps returning
     * null from then on.
     */
    static
    {
        try
        {
            oslcCache = new WeatherAssetCache();
        }
        catch (Exception e)
        {
           MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
        }
    }

    public static final WeatherAssetCache getInstance()
    {
        return oslcCache;
    }

    /**
     * The base class calls this to get a fresh, empty unit, which it then loads.
     */
    @Override
    protected MaximoCache getCachedUnit() {
        return new WeatherAssetCacheImpl();
    }

    private WeatherAssetCache() throws MXException, RemoteException
    {
        // Loading must come before registration so the server never holds a cache with no loaded
        // data.
        init();
        MXServer.getMXServer().addToMaximoCache(getName(), this);
    }

    /**
     * The cast holds because getCachedUnit() is the only place that creates the units this cache
     * holds.
     */
    private WeatherAssetCacheImpl getTypedCache() 
    {
        return (WeatherAssetCacheImpl) getCache();
    }

    public boolean exists(String productCode, String osName, long objectId, String personId) throws MXException
    {
        return getTypedCache().exists(productCode, osName, objectId, personId);
    }
    
    public Map<String, Map<String, Set<String>>> getAllSubscriptions()
        throws MXException
    {
        return getTypedCache().getAllSubscriptions();
    }
    
    public Map<String, WeatherOrgInfo> loadRegistryInfo() throws MXException
    {
        return getTypedCache().loadRegistryInfo();
    }
    
	/**
	 * The server cache lookup and reloads go by this name, and WeatherAssetCacheImpl returns the
	 * same value.
	 */
	@Override
	public String getName()
	{
		return "WETHAST";
	}

   
}
