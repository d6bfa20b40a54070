package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLoggerFactory;

/**
 * The single cache of the applications' UI texts, registered with the server as UITEXTDATA; lookups
 * go to the current OslcUITextCacheImpl unit.
 */
public class OslcUITextCache extends AbstractMaximoMTEnabledCache {
	private static OslcUITextCache cache = null;

	static {
		try {
			cache = new OslcUITextCache();
		} catch (Exception e) {
			MXLoggerFactory.getLogger("maximo.oslc").error(e.getMessage(), e);
		}
	}

	public static OslcUITextCache getInstance() {
		return cache;
	}

	private OslcUITextCache() throws MXException, RemoteException {
		init();
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	public String getName() {
		return "UITEXTDATA";
	}

	private OslcUITextCacheImpl getTypedCache() {
		return (OslcUITextCacheImpl) getCache();
	}

	public Map<String, Map<String, String>> getUITextForApp(String app, UserInfo userInfo) throws MXException {
		return getTypedCache().getUITextForApp(app, userInfo);
	}

	public Map<String, String> getUITextForAppProperty(String app, String property, UserInfo userInfo) throws MXException {
		return getTypedCache().getUITextForAppProperty(app, property, userInfo);
	}

	public String getUITextForAppPropertyID(String app, String property, String id, UserInfo userInfo) throws MXException {
		return getTypedCache().getUITextForAppPropertyID(app, property, id, userInfo);
	}

	protected MaximoCache getCachedUnit() {
		return new OslcUITextCacheImpl();
	}
}
