package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MasterTenantLevelObj;

/**
 * <p>Title: OslcOSDescriptionCache</p>
 *
 * <p>Description: OSLC Object Structure Descriptions Cache.</p>
 *
 */
public class OslcOSDescriptionCache extends AbstractMaximoMTEnabledCache {

	/**
	 * Private instance variable
	 */
	private static OslcOSDescriptionCache oslcCache = null;

	static {

		// If construction fails the error is logged to the integration logger, and getInstance
		// returns null.
		try {
			oslcCache = new OslcOSDescriptionCache();

		}
		catch (Exception me) {
			MicUtil.INTEGRATIONLOGGER.error(me.getMessage(), me);
		}
	}

	/**
	 * getInstance - Returns the single instance of this cache.
	 *
	 * @return OslcOSDescriptionCache - the cache instance.
	 */
	public static final OslcOSDescriptionCache getInstance() {
		return oslcCache;
	}

	@Override
	protected MaximoCache getCachedUnit() {
		return new OslcOSDescriptionCacheImpl();
	}

	/**
	 * Private constructor.
	 *
	 * @throws MXException
	 * @throws RemoteException
	 */
	private OslcOSDescriptionCache() throws MXException, RemoteException {
		super();
		// A per-tenant holder is assigned before init() and registration; keep this order.
		tloMaxCache = new MasterTenantLevelObj<MaximoCache>();
		init();
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	private OslcOSDescriptionCacheImpl getTypedCache() {
		return (OslcOSDescriptionCacheImpl) getCache();
	}

	public Map<String,Map<String, String>> getDescMap() {
		return getTypedCache().getDescMap();
	}

	public String getDescForOS(String osName, UserInfo ui) throws MXException {
		return getTypedCache().getDescForOS(osName, ui);
	}

	/**
	 * Reloads the cache.
	 * @throws MXException
	 */
	@Override
	public void reload() throws MXException {
		// Delegates to the current unit only; other tenants' units are not reloaded here.
		getTypedCache().reload();
	}

	/**
	 * @return - the name of the cache
	 */
	@Override
	public String getName() {
		// The key under which the cache is registered with the server.
		return "OSDESC";
	}

}
