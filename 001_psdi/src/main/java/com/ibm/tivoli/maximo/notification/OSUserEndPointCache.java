/*
 * Gives access, through a single shared instance, to each user's notification endpoints as loaded
 * by OSUserEndPointCacheImpl. The static initializer builds the instance, which loads its data and
 * registers itself with the server cache under USEREP. If that throws, the error is logged and
 * getInstance returns null.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OSUserEndPointCache extends AbstractMaximoMTEnabledCache {
	
	private static OSUserEndPointCache osUserEnpointCache = null;

	static {
		try {
			osUserEnpointCache = new OSUserEndPointCache();
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
		}
	}
	

	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.integration");
	}
	
	public static final OSUserEndPointCache getInstance() {
		return osUserEnpointCache;
	}
	
	private OSUserEndPointCache() throws MXException, RemoteException {
		init();
		MXServer.getMXServer().addToMaximoCache(this.getName(), this);
	}

	public String getName() {
		return "USEREP";
	}
	
	private OSUserEndPointCacheImpl getTypedCache() {
		return (OSUserEndPointCacheImpl) getCache();
	}

	/**
	 * The base class calls this whenever it needs a fresh loading unit, and getTypedCache casts
	 * the unit it holds back to this type.
	 */
	protected MaximoCache getCachedUnit() {
		return new OSUserEndPointCacheImpl();
	}
	
	public List<UserEndPointInfo> getEndpointForUser(String userName) {
		return getTypedCache().getEndpointForUser(userName);
	}

}
