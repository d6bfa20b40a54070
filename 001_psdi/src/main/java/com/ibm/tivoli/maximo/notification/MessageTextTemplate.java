/*
 * Contract for producing message text from a record, an event and a subscription.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MessageTextTemplate {

	public String getText(MboRemote mbo, OSEventInfo event, OSSubscriptionInfo sub) throws RemoteException, MXException;
}
