package com.ibm.tivoli.maximo.weather;

import com.ibm.tivoli.maximo.notification.OSSubscriptionInfo;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.common.condition.CustomCondition;
import psdi.iface.mic.IntegrationContext;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Passes when at least one object impacted by the alert has a cached subscription for the event's
 * person.
 */
public class WeatherUserSubCondition implements CustomCondition {


	@Override
	public boolean evaluateCondition(MboRemote mbo, Object subGroup) throws MXException, RemoteException {

		MboSetRemote msr = mbo.getMboSet("WEATHERALERTIMPACT");

		// the product code of the weather alert is part of the key used to look up
		// the user's asset subscriptions in the cache
		String productCode = mbo.getString("productcode");

		IntegrationContext ic = IntegrationContext.getCurrentContext();
		// Without an integration context there is no subscription info, so the condition fails.
		if (ic == null)
			return false;

		// get the subscription for this user so that we can get the event person id
		OSSubscriptionInfo subInfo = (OSSubscriptionInfo)ic.getProperty("subinfo");
		String personId = subInfo.getEventForUser();


		MboRemote mr = msr.moveFirst();
		// The set collapses repeated impact rows for the same object, for example "ASSET,42"
		// listed twice.
		Set<String> set = new HashSet<>();

		while (mr != null) {
			String osName = mr.getString("intobjectname");
			long objectId = mr.getLong("objectid");
			boolean existsSub = WeatherAssetCache.getInstance().exists(productCode, osName, objectId, personId);
			if (existsSub) {
				set.add(osName + "," + objectId);
			}
			mr = msr.moveNext();
		}

		// Always set, even when empty, so a previous user's matches never remain in the context.
		ic.setProperty("weatherrefids", set);

		return set.size() > 0;
	}
	
	@Override
	public String toWhereClause(Object paramObject, MboSetRemote paramMboSetRemote) throws MXException, RemoteException {
		return null;
	}


}
