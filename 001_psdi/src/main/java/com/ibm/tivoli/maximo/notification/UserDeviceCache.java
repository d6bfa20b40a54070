/*
 * Gives access to users' devices through a single instance that the static initializer creates,
 * loads and registers under USERDV. If construction throws, the error is logged and getInstance
 * returns null. Lookups by user name go to the UserDeviceCacheImpl unit the base class holds,
 * either for all of a user's devices keyed by string or for the active one.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class UserDeviceCache extends AbstractMaximoMTEnabledCache {
	private static UserDeviceCache osUserEnpointCache = null;
	static {
		try {
			osUserEnpointCache = new UserDeviceCache();
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
		}
	}

	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.integration");
	}

	public static final UserDeviceCache getInstance() {
		return osUserEnpointCache;
	}

	private UserDeviceCache() throws MXException, RemoteException {
		init();
		MXServer.getMXServer().addToMaximoCache(this.getName(), this);
	}

	public String getName() {
		return "USERDV";
	}

	private UserDeviceCacheImpl getTypedCache() {
		return (UserDeviceCacheImpl) getCache();
	}

	protected MaximoCache getCachedUnit() {
		return new UserDeviceCacheImpl();
	}

	public Map<String, DeviceInfo> getDevicesForUser(String userName) {
		return getTypedCache().getDevicesForUser(userName);
	}

	public DeviceInfo getActiveDeviceForUser(String userName) {
		return getTypedCache().getActiveDeviceForUser(userName);
	}
}
