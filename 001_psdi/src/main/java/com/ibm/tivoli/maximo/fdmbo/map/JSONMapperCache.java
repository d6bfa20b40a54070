package com.ibm.tivoli.maximo.fdmbo.map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;

/**
 * The shared cache of the JSON maps, registered with the server under the name "JSONMAP".
 */
public class JSONMapperCache extends AbstractMaximoMTEnabledCache {
	private static JSONMapperCache mapCache = null;

	static {
		try {
			mapCache = new JSONMapperCache();
			MXServer.getMXServer().addToMaximoCache(mapCache.getName(), mapCache);
		} catch (Exception e) {
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
		}
	}

	public static JSONMapperCache getInstance() {
		return mapCache;
	}

	public String getName() {
		return JSONMapperCacheImpl.NAME;
	}

	protected MaximoCache getCachedUnit() {
		return new JSONMapperCacheImpl();
	}
}
