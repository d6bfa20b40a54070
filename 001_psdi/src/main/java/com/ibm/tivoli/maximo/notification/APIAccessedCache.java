/*
 * Provides one process-wide cache that reports when a person last reached the API through a named
 * object structure. A static block builds the instance, which registers itself with the server
 * cache registry under APIACC. Each lookup goes to the APIAccessedCacheImpl unit that
 * getCachedUnit supplies.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class APIAccessedCache extends AbstractMaximoMTEnabledCache {
    
    private static APIAccessedCache apiAccessCache = null;
    static {
        // If construction fails, the error is only logged and getInstance then returns null.
        try {
        	apiAccessCache = new APIAccessedCache();
        } catch (Exception e) {
            getLogger().error(e.getMessage(), e);
        }
    }

    private static final MXLogger getLogger() {
        return MXLoggerFactory.getLogger("maximo.integration");
    }
    
    public final static APIAccessedCache getInstance() {
        return apiAccessCache;
    }

    private APIAccessedCache() throws MXException, RemoteException {
        init();
        MXServer.getMXServer().addToMaximoCache(getName(), this);
    }

    public Date getLastAPIAccessedTime(String osName, String personId) {
        return getTypedCache().getLastAPIAccessedTime(osName, personId);
    }

    @Override
    public String getName() {
        return "APIACC";
    }

    private APIAccessedCacheImpl getTypedCache() {
        return (APIAccessedCacheImpl) getCache();
    }

    @Override
    protected MaximoCache getCachedUnit() {
        return new APIAccessedCacheImpl();
    }
}
