/*
 * Keeps one shared instance of the weather group cache and passes lookups through to its
 * WeatherGroupCacheImpl unit. As with the asset cache, a static block builds it, the constructor
 * loads it with init() and registers it with the server under its name, and getInstance() returns
 * it afterwards.
 */
package com.ibm.tivoli.maximo.weather;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WeatherGroupCache extends AbstractMaximoMTEnabledCache
{
    private static WeatherGroupCache groupCache = null;
    
    /**
     * If the constructor throws, the error is only logged and getInstance() returns null from then
     * on.
     */
    static
    {
        try
        {
        	groupCache = new WeatherGroupCache();
        }
        catch (Exception e)
        {
           MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
        }
    }

    public static final WeatherGroupCache getInstance()
    {
        return groupCache;
    }

    @Override
    protected MaximoCache getCachedUnit() {
        return new WeatherGroupCacheImpl();
    }

    /**
     * Loading is done before registration so the server never sees an empty cache.
     */
    private WeatherGroupCache() throws MXException, RemoteException
    {
        init();
        MXServer.getMXServer().addToMaximoCache(getName(), this);
    }

    /**
     * The cast holds because getCachedUnit() is the only place that creates the units this cache
     * holds.
     */
    private WeatherGroupCacheImpl getTypedCache() 
    {
        return (WeatherGroupCacheImpl) getCache();
    }

    public WeatherOrgInfo getOrgInfo()
    {
        return getTypedCache().getOrgInfo();
    }

    public WeatherOrgInfo getOrgInfoForGroup(String groupName)
    {
        return getTypedCache().getOrgInfoForGroup(groupName);
    }

    public WeatherGroupInfo getGroupInfo(String groupName)
    {
        return getTypedCache().getGroupInfo(groupName);
    }

	/**
	 * Registration and reloads use this name, which is different from the asset cache's name.
	 */
	@Override
	public String getName()
	{
		return "WEATHERGROUP";
	}

   
}
