/*
 * Keeps one shared cache of notification subscriptions and registers it with the server under the
 * name "OSNOTF". The static initializer builds the instance. If construction fails, the error is
 * logged to the integration logger and getInstance returns null. Subscription lookups delegate to
 * the OSSubscriptionCacheImpl unit supplied by getCachedUnit. The notification-type checks
 * translate a type through the NOTFTYPE domain to its internal value and compare it
 * case-insensitively. A null type gives false.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OSSubscriptionCache extends AbstractMaximoMTEnabledCache {
	private static OSSubscriptionCache osNotificationCache = null;
	static {
		try {
			osNotificationCache = new OSSubscriptionCache();
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
		}
	}

	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.integration");
	}

	public final static OSSubscriptionCache getInstance() {
		return osNotificationCache;
	}

	/**
	 * init runs before registration, so the cache is only added to the server after initialization
	 * succeeds; an exception stops registration and is caught by the static initializer.
	 */
	private OSSubscriptionCache() throws MXException, RemoteException {
		init();
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	public Map<String, Map<String, OSSubscriptionInfo>> getListenersForResource(
			String osName, Long objectid) {
		return getTypedCache().getListenersForResource(osName, objectid);
	}

	public boolean isUserSubscribed(String osName, Long id, UserInfo userInfo) {
		return getTypedCache().isUserSubscribed(osName, id, userInfo);
	}

	@Override
	public String getName() {
		return "OSNOTF";
	}

	/**
	 * The cast holds because getCachedUnit always creates an OSSubscriptionCacheImpl.
	 */
	private OSSubscriptionCacheImpl getTypedCache() {
		return (OSSubscriptionCacheImpl) getCache();
	}

	@Override
	protected MaximoCache getCachedUnit() {
		return new OSSubscriptionCacheImpl();
	}

	/**
	 * True only when the internal NOTFTYPE value equals "email", in any case, so any synonym of
	 * that value also qualifies.
	 */
	public boolean isEmail(String notfType) throws RemoteException, MXException {
		return notfType == null ? false : MXServer.getMXServer()
				.getMaximoDD().getTranslator()
				.toInternalString("NOTFTYPE", notfType)
				.equalsIgnoreCase("email");
	}

	public boolean isSMS(String notfType) throws RemoteException, MXException {
		return notfType == null ? false : MXServer.getMXServer()
				.getMaximoDD().getTranslator()
				.toInternalString("NOTFTYPE", notfType).equalsIgnoreCase("sms");
	}

	public boolean isPushNotification(String notfType) throws RemoteException,
			MXException {
		return (notfType == null ? false : MXServer.getMXServer().getMaximoDD()
				.getTranslator().toInternalString("NOTFTYPE", notfType)
				.equalsIgnoreCase("pushnotification"));
	}
}
