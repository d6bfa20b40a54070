/*
 * Caches the active object-structure notification subscriptions read from osusersubscription and
 * keeps one notification listener registered for each object structure that has any. Each load
 * fills two indexes from the same rows. notificationMap goes object structure → record id → event
 * name → subscriber and holds each row's delivery settings. activeUserSubscriptionMap goes object
 * structure → record id → set of subscribers. A null record id stands for a subscription on all
 * records. After the rows are read, listeners for object structures that are no longer subscribed
 * are removed, so the registered listeners match the table only once init has run to completion.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.OSListenerService;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OSSubscriptionCacheImpl implements MaximoCache {

	/**
	 * The null record-id key means all records, and within an event a later row for the same
	 * subscriber replaces an earlier one.
	 */
	private Map<String, Map<Long, Map<String, Map<String, OSSubscriptionInfo>>>> notificationMap = new HashMap<>();
	private Map<String, Map<Long, Set<String>>> activeUserSubscriptionMap = new HashMap<String, Map<Long, Set<String>>>();
	/**
	 * Holds the object structures that have a registered listener. init does not clear it, so a
	 * listener is registered only the first time a name appears and stays across reloads until
	 * unsubscribe drops it.
	 */
	private Set<String> osSet = new HashSet<>();

	@Override
	public void init() throws MXException {
		// osSet is left as it is so that loadNotificationInfo can tell which object structures
		// already have listeners.
		notificationMap.clear();
		activeUserSubscriptionMap.clear();
		loadNotificationInfo();
	}

	private void loadNotificationInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
		// Collects the names seen in this load; it is compared against osSet afterwards to find
		// the listeners to remove.
		Set<String> subscribedSet = new HashSet<>();
		try {
			SecurityService secServ = (SecurityService) MXServer.getMXServer()
					.lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager()
					.getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			s.execute("select eventname, intobjectname, objectid, eventforuser, endpointname, pushuritemplate, pushtag, pushtitle,snoozetime,usercondition,msgtemplate,usernotftype from osusersubscription where active=1");
			ResultSet rs = s.getResultSet();
			while (rs.next()) {
				String eventName = rs.getString(1);
				String osName = rs.getString(2);
				boolean registerListener = false;
				if (!osSet.contains(osName)) {
					osSet.add(osName);
					registerListener = true;
				}
				subscribedSet.add(osName);
				Long objectid = rs.getLong(3);
				// getLong gives 0 for SQL null, so both null and 0 become the null key, which
				// means every record of the object structure.
				if (rs.wasNull() || objectid.longValue() == 0l)
					objectid = null;

				Map<Long, Set<String>> userIdMap = activeUserSubscriptionMap
						.get(osName);
				if (userIdMap == null) {
					userIdMap = new HashMap<>();
					activeUserSubscriptionMap.put(osName, userIdMap);
				}
				Set<String> userSet = userIdMap.get(objectid);
				if (userSet == null) {
					userSet = new HashSet<>();
					userIdMap.put(objectid, userSet);
				}
				String eventForUser = rs.getString(4);
				// The subscriber value stored here is what isUserSubscribed compares with a person
				// id.
				userSet.add(eventForUser);
				String epName = rs.getString(5);
				String pushUriTemplate = rs.getString(6);
				String pushTag = rs.getString(7);
				String pushTitle = rs.getString(8);
				// the time of day counts: a snooze is minutes or hours (mxe.int.snoozetime, 30 by default)
				java.sql.Timestamp snoozeTime = rs.getTimestamp(9);
				// A null snoozetime gives a null snoozeTill.
				Date snoozeTill = snoozeTime == null ? null : new Date(snoozeTime.getTime());
				String userCondition = rs.getString(10);
				String msgTemplate = rs.getString(11);
				String userNotfType = rs.getString(12);

				// Load into map
				Map<Long, Map<String, Map<String, OSSubscriptionInfo>>> osNotfMap = notificationMap
						.get(osName);
				if (osNotfMap == null) {
					osNotfMap = new HashMap<Long, Map<String, Map<String, OSSubscriptionInfo>>>();
					notificationMap.put(osName, osNotfMap);
				}
				Map<String, Map<String, OSSubscriptionInfo>> notfMap = osNotfMap
						.get(objectid);
				if (notfMap == null) {
					notfMap = new HashMap<String, Map<String, OSSubscriptionInfo>>();
					osNotfMap.put(objectid, notfMap);
				}
				Map<String, OSSubscriptionInfo> userSubNotf = notfMap
						.get(eventName);
				if (userSubNotf == null) {
					userSubNotf = new HashMap<>();
					notfMap.put(eventName, userSubNotf);
				}
				// Entries are keyed by subscriber, so a second row for the same object structure,
				// record, event and subscriber overwrites the first.
				userSubNotf.put(eventForUser, new OSSubscriptionInfo(
						eventForUser, epName, pushUriTemplate, pushTag,
						pushTitle, snoozeTill, userCondition, msgTemplate,
						userNotfType));
				// Register event
				if (registerListener) {
					// This runs only for the first row of a newly seen object structure, so the
					// enforce-relations flag comes from that row's event. The listener id
					// notf:<name> is the same key unsubscribe uses later.
					OSEventInfo eventInfo = OSEventCache.getInstance()
							.getEventInfo(osName, eventName);
					OSListenerService.getInstance().subscribeOSEvents(osName,
							new OSNotificationListener(), "notf:" + osName,
							eventInfo.isEnforceOSRelations());
				}
			}
			// This runs only after every row is read; if no rows are active, every listener
			// recorded in osSet is removed.
			unsubscribe(subscribedSet);
		} catch (Exception e) {
			// MXExceptions pass through unchanged, and anything else, such as an SQLException, is
			// wrapped as iface/oslcloaderr.
			if (e instanceof MXException) {
				throw (MXException) e;
			} else {
				throw new MXApplicationException(
						"iface", "oslcloaderr", e);
			}
		} finally {
			// A failure while closing the statement is only logged, so the connection is still
			// freed below.
			try {
				if (s != null)
					s.close();
			} catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
			if (systemUserInfo != null) {
				try {
					MXServer.getMXServer().getDBManager()
							.freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
			}
		}
	}
	
	/**
	 * Checks only the set stored under exactly this id. Passing null asks about all-record
	 * subscriptions, and a record id does not match an all-record subscription. Returns false when
	 * the object structure or the id has no entry.
	 */
	public boolean isUserSubscribed(String osName, Long id, UserInfo userInfo) {
		Map<Long, Set<String>> userMap = activeUserSubscriptionMap.get(osName);
		if (userMap == null)
			return false;
		Set<String> userSet = userMap.get(id);
		if (userSet == null)
			return false;
		return userSet.contains(userInfo.getPersonId());
	}

	private void unsubscribe(Set<String> subscribedSet) throws MXException {
		// There is nothing to remove when no listener is registered.
		if (osSet == null || osSet.size()==0)
			return;
		// Check for any existing subscriptions which are not there in current
		// subscribed Set. If such a subscription is there then unsubscribe it
		for(Iterator<String> itr= osSet.iterator();itr.hasNext();) {
			String osName = itr.next();
			if (!subscribedSet.contains(osName)) {
				OSListenerService.getInstance()
						.unsubscribeOSEvents("notf:" + osName);
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking osSet.
				itr.remove();
			}
		}
	}

	public Map<String, Map<String, OSSubscriptionInfo>> getListenersForResource(
			String osName, Long objectid) {
		Map<Long, Map<String, Map<String, OSSubscriptionInfo>>> map = notificationMap
				.get(osName);
		if (map != null) {
			// return subscriptions only for this object or for ALL
			if (objectid != null) {
				Map<String, Map<String, OSSubscriptionInfo>> subIdMap = map
						.get(objectid);
				Map<String, Map<String, OSSubscriptionInfo>> subNullMap = map
						.get(null);
				if (subIdMap == null && subNullMap != null)
					return subNullMap;
				if (subNullMap == null && subIdMap != null)
					return subIdMap;
				if (subNullMap == null && subIdMap == null)
					return null;
				// When an event appears in both maps, the user maps are combined and an all-record
				// entry replaces a record-specific one for the same user.
				Map<String, Map<String, OSSubscriptionInfo>> combined = new HashMap<>(subIdMap);
				for (Map.Entry<String, Map<String, OSSubscriptionInfo>> e : subNullMap.entrySet()) {
					Map<String, OSSubscriptionInfo> idUsers = subIdMap.get(e.getKey());
					Map<String, OSSubscriptionInfo> users = idUsers == null ? new HashMap<>() : new HashMap<>(idUsers);
					users.putAll(e.getValue());
					combined.put(e.getKey(), users);
				}
				return combined;
			} else {
				// Without a record id, only all-record subscriptions are returned, or null if
				// there are none.
				return map.get(null);
			}
		}
		// Returns null when the object structure has no active subscriptions.
		return null;
	}

	@Override
	public void reload() throws MXException {
		// A reload rebuilds everything, and reload(key) ignores its key and does the same.
		init();
	}

	@Override
	public void reload(String key) throws MXException {
		reload();
	}

	@Override
	public String getName() {
		return "OSNOTF";
	}

}
