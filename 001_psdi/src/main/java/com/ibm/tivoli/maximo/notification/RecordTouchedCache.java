/*
 * Gives shared access to the record touch log: whether a given person touched a record of an
 * object structure, and whether anyone did. A static initializer creates the single instance,
 * which loads the data and registers itself under RECTOUCH. If that fails, the error is logged and
 * getInstance then returns null. Queries go to the RecordTouchedCacheImpl unit that the base class
 * holds.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class RecordTouchedCache extends AbstractMaximoMTEnabledCache {

	private static RecordTouchedCache recordTouchedCache = null;

	static {
		try {
			recordTouchedCache = new RecordTouchedCache();
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
		}
	}

	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.integration");
	}

	public static final RecordTouchedCache getInstance() {
		return recordTouchedCache;
	}

	private RecordTouchedCache() throws MXException, RemoteException {
		init();
		MXServer.getMXServer().addToMaximoCache(this.getName(), this);
	}

	public boolean isRecordTouched(String osName, Long objectid,
			String personId) {
		return getTypedCache().isRecordTouched(osName, objectid, personId);
	}
	
	public boolean isRecordInTouchLog(String osName, Long objectid) {
		return getTypedCache().isRecordInTouchLog(osName, objectid);
	}

	public String getName() {
		return "RECTOUCH";
	}

	private RecordTouchedCacheImpl getTypedCache() {
		return (RecordTouchedCacheImpl) getCache();
	}

	protected MaximoCache getCachedUnit() {
		return new RecordTouchedCacheImpl();
	}
}
