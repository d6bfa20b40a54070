package com.ibm.tivoli.maximo.devicefeed;

import java.rmi.RemoteException;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * DeviceFeedCache Holds mapping information between a device feed and its
 * implementation class. Device feeds are identified by device feed ORG, Device
 * Type and Device ID
 * 
 *
 */
public class DeviceFeedCache extends AbstractMaximoMTEnabledCache {
	/**
	 * Stays null when construction fails, and getInstance then tries to construct it again.
	 */
	private static DeviceFeedCache deviceFeedCache = null;

	// created once on class loading
	static {
		// Failure is only logged, so loading this class never fails because the table could not be
		// read.
		try {
			deviceFeedCache = new DeviceFeedCache();
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
		}
	}

	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.integration");
	}

	public static final synchronized DeviceFeedCache getInstance() {
		if (deviceFeedCache == null) {
			try {
				deviceFeedCache = new DeviceFeedCache();
			} catch (Exception e) {
				getLogger().error(e.getMessage(), e);
			}
		}
		return deviceFeedCache;
	}

	private DeviceFeedCache() throws psdi.util.MXException,
			java.rmi.RemoteException {
		// only here for making the ctor private
		super();
		// manually call init, must be done manually for MTEnabled caches
		init();
		// Registers under DEVFEEDMAP so the server can find and reload this cache by that name.
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	public DeviceFeedInfo getDeviceFeedInfo(String deviceOrg, String deviceType,
			String deviceId) {
		return getTypedCache().getDeviceFeedInfo(deviceOrg,deviceType,deviceId);
	}
	
	@Override
	public String getName() {
		return "DEVFEEDMAP";
	}

	private DeviceFeedCacheImpl getTypedCache() {
		return (DeviceFeedCacheImpl) getCache();
	}

	@Override
	protected MaximoCache getCachedUnit() {
		return new DeviceFeedCacheImpl();
	}

}
