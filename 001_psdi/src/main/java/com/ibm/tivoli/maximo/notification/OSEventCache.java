package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Event cache, created once when the class loads and registered with the server under the name
 * "OSEVENT": the events of each object structure.
 */
public class OSEventCache extends AbstractMaximoMTEnabledCache {
	private static OSEventCache osEventCache = null;
	static {
		try {
			osEventCache = new OSEventCache();
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
		}
	}

	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.integration");
	}

	public final static OSEventCache getInstance() {
		return osEventCache;
	}

	private OSEventCache() throws MXException, RemoteException {
		init();
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	@Override
	public String getName() {
		return "OSEVENT";
	}

	private OSEventCacheImpl getTypedCache() {
		return (OSEventCacheImpl) getCache();
	}

	@Override
	protected MaximoCache getCachedUnit() {
		return new OSEventCacheImpl();
	}

	public OSEventInfo getEventInfo(String osName, String eventName) {
		return getTypedCache().getEventInfo(osName, eventName);
	}

	public String getEventDesc(String osName, String eventName, String langCode) throws RemoteException, MXException {
		return getTypedCache().getEventDesc(osName, eventName, langCode);
	}

	public Map<String, OSEventInfo> getOSEventMap(String osName) {
		return getTypedCache().getOSEventMap(osName);
	}
}
