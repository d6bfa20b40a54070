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
 * The REST actions of the object structures (ososlcaction), per tenant, registered with the server
 * under OSLCACTION.
 */
public class OslcActionCache extends AbstractMaximoMTEnabledCache {

	private static OslcActionCache actionCache = null;

	static {
		try {
			actionCache = new OslcActionCache();
		} catch (Exception e) {
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
		}
	}

	public static final OslcActionCache getInstance() {
		return actionCache;
	}

	private OslcActionCache() throws MXException, RemoteException {
		tloMaxCache = new MasterTenantLevelObj<MaximoCache>();
		init();
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	@Override
	protected MaximoCache getCachedUnit() {
		return new OslcActionCacheImpl();
	}

	private OslcActionCacheImpl getTypedCache() {
		return (OslcActionCacheImpl) getCache();
	}

	@Override
	public String getName() {
		return "OSLCACTION";
	}

	public OslcActionInfo getActionInfo(String osName, String actionName) {
		return getTypedCache().getActionInfo(osName, actionName);
	}

	public Map<String, OslcActionInfo> getActions(String osName) {
		return getTypedCache().getActions(osName);
	}

	public String getDescForAction(String osName, String actionName, UserInfo userInfo) {
		return getTypedCache().getDescForAction(osName, actionName, userInfo);
	}
}
