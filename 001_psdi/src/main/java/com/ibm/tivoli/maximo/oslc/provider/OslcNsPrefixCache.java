package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * A single cache registered with the server as OSLCMAP. Lookups are delegated to the current
 * OslcNsPrefixCacheImpl unit.
 */
public class OslcNsPrefixCache extends AbstractMaximoMTEnabledCache
{

    private static OslcNsPrefixCache oslcCache = null;
    
    static{
    	// If construction fails the error is only logged, and getInstance then returns null.
    	try{
            oslcCache = new OslcNsPrefixCache();
            
         }
         catch(Exception me)
         {
             getLogger().error(me.getMessage(),me);
         }
    }
    
    private static MXLogger getLogger(){
		return MXLoggerFactory.getLogger("maximo.oslc");
	}
    
    
    /**
     * getInstance - Returns the single instance of this cache.
     * @return OslcNsPrefixCache - the cache instance.
     */
    public static final OslcNsPrefixCache getInstance()
    {
    	return oslcCache;    	
    }
    
    /**
     * Private constructor.
     */
    private OslcNsPrefixCache()
        throws MXException, RemoteException
    {
        init();
        // Registration uses getName(), so renaming the cache changes its registry key.
        MXServer.getMXServer().addToMaximoCache(getName(), this);
    }
    
    /**
     * getOsNsPrefixMap - Get the map of namespaces and their prefixes.
     * @return Map - Map of namespaces to prefixes.
     */
    public Map<String, String> getOsNsPrefixMap(){
        return getTypedCache().getOsNsPrefixMap();
    }
    
    public Map<String, String> getOsNsPrefixMap(String osName){
        return getTypedCache().getOsNsPrefixMap(osName);
    }
    
    public Map<String, String> getOsPrefixNsMap(String osName){
        return getTypedCache().getOsPrefixNsMap(osName);
    }
    
    public String getPrefixForNs(String nsURI){
        return getTypedCache().getPrefixForNs(nsURI);
    }
    
    public String getNsForPrefix(String prefix){
        return getTypedCache().getNsForPrefix(prefix);
    }
    
    /**
     * @return - the name of the cache
     */
    @Override
    public String getName(){
        return "OSLCMAP";
    }
    /**
     * getTypedCache - get the cache, typed to the implementation
     *      class.
     * @return OslcNsPrefixCacheImpl - implementation of the cache.
     */
    
    private OslcNsPrefixCacheImpl getTypedCache(){
    	// The cast holds because getCachedUnit only creates OslcNsPrefixCacheImpl units.
    	return (OslcNsPrefixCacheImpl) getCache();
       
    }

    /**
     * getCachedUnit - Get the cached implementation unit.
     * @return MaximoCache - The implementation of the cache.
     */
    @Override
    protected MaximoCache getCachedUnit(){
        // A new unit is returned on each call.
        return new OslcNsPrefixCacheImpl();
    }
}
