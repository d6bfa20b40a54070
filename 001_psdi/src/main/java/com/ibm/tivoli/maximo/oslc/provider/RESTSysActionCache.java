/*
 * Holds one process-wide cache of system REST actions, keyed by action name. The static
 * initializer and getInstance create the single instance, which registers itself with MXServer
 * under RESTSYSACT. Lookups go through the per-tenant cache unit, a RESTSysActionCacheImpl made by
 * getCachedUnit, which loads the action rows.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MasterTenantLevelObj;

public class RESTSysActionCache extends AbstractMaximoMTEnabledCache {
	
	
    
    /**
     * Stays null if construction fails in the static block below; the error is logged, and
     * getInstance then retries construction, returning null while it still fails.
     */
    private static RESTSysActionCache  oslcCache = null;
    
    static {
    	try {
    		oslcCache = new RESTSysActionCache();
    	} catch (Exception e) {
    		MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
    	}
    }
    
    /**
     * Synchronized so that concurrent callers after a failed static construction do not build and
     * register two instances.
     */
    public static final synchronized RESTSysActionCache getInstance() {
        if (oslcCache == null) {
            try {
                oslcCache = new RESTSysActionCache();
            } catch (Exception e) {
                MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
            }
        }
        return oslcCache;
    }


   
	@Override
	protected MaximoCache getCachedUnit() {

		return new RESTSysActionCacheImpl();
	}
	
    /**
     * The tenant holder must exist before init(), which is assumed to fill it with cache units
     * from getCachedUnit.
     */
    private RESTSysActionCache() throws MXException, RemoteException {
        tloMaxCache = new MasterTenantLevelObj<MaximoCache>();
        init();
        MXServer.getMXServer().addToMaximoCache(getName(),  this);
    }
	private RESTSysActionCacheImpl  getTypedCache() {
		return (RESTSysActionCacheImpl)getCache();
	}
	/**
	 * Delegates to the current tenant's loaded data; see RESTSysActionCacheImpl for behavior on
	 * unknown names.
	 */
	public String getImplClass(String name) {
		return getTypedCache().getImplClass(name);
	}
	@Override
	public String getName() {
		return "RESTSYSACT";
	}
	
	public String getOptionName(String name) {
		return getTypedCache().getOptionName(name);
	}
	
	public OslcActionInfo getActionInfo(String name) {
		return getTypedCache().getActionInfo(name);
	}

}
