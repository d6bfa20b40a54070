/*
 * Remote interface for the weather organization set; it exposes setupOrgForSubscription so callers
 * can prepare subscription flags for a record.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface WeatherOrganizationSetRemote extends MboSetRemote {
    
    void setupOrgForSubscription(MboRemote parent) throws RemoteException, MXException;
}
