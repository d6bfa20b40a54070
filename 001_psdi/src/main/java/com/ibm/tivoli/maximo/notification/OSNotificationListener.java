/*
 * Listens for object structure changes and sends notifications. For the root record's structure
 * name and unique ID, it fetches subscriptions grouped by event name and then by subscriber. For
 * each event whose OSEventInfo accepts the root record, it sends one notification per subscriber
 * through a new NotificationChannel.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import psdi.iface.mos.OSEvent;
import psdi.iface.mos.OSListener;
import psdi.util.MXException;

public class OSNotificationListener implements OSListener {
	@Override
	public void structureChanged(OSEvent osEvent) throws MXException {
		try {
			String osName = osEvent.getOsName();
			Long objectid = osEvent.getOsRootMbo().getUniqueIDValue();
			Map<String, Map<String, OSSubscriptionInfo>> map = OSSubscriptionCache
					.getInstance().getListenersForResource(osName, objectid);
			// With no subscriptions for this record, the method returns before any event lookup or
			// evaluation.
			if (map == null || map.size() == 0) {
				return;
			}

			Set<Map.Entry<String, Map<String, OSSubscriptionInfo>>> set = map
					.entrySet();
			for (Map.Entry<String, Map<String, OSSubscriptionInfo>> entry : set) {
				String eventName = entry.getKey();
				OSEventInfo eventInfo = OSEventCache.getInstance()
						.getEventInfo(osName, eventName);
				boolean fireEvent = eventInfo.isFireEvent(osEvent
						.getOsRootMbo());
				if (fireEvent) {
					Map<String, OSSubscriptionInfo> userSubMap = entry
							.getValue();
					Set<Map.Entry<String, OSSubscriptionInfo>> userSubSet = userSubMap
							.entrySet();
					for (Map.Entry<String, OSSubscriptionInfo> userSubEntry : userSubSet) {
						NotificationChannel nc = new NotificationChannel();
						nc.notifyUser(osEvent, eventInfo,
								userSubEntry.getValue());
					}
				}
			}
		} catch (RemoteException re) {
			// The exception is printed and swallowed, so the events after the failing one are not
			// processed for this change.
			re.printStackTrace();
		}
	}
}
