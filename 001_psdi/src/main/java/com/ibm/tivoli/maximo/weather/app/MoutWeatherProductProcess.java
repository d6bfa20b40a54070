/*
 * Supplies a prepared query for outbound weather product processing. It narrows a set to products
 * with no group whose code is not already used by a product in the given group.
 */
package com.ibm.tivoli.maximo.weather.app;

import com.ibm.tivoli.maximo.oslc.provider.PreparedQuery;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetOut;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MoutWeatherProductProcess extends MicSetOut {
    public MoutWeatherProductProcess() throws MXException, RemoteException {}

    @PreparedQuery("http://maximo.nextgen.weatherproduct#unusedProducts")
    public void unusedProducts(MboSet set, String groupName) throws MXException, RemoteException {
        // escape quotes so the group name stays inside the string literal
        String safeGroupName = String.valueOf(groupName).replace("'", "''");
        // For a group named Storm's, the clause compares against 'Storm''s'. A null group name
        // becomes the text null through String.valueOf, not SQL NULL.
        String whereusercust = "groupname is null and productcode not in (select productcode from weatherproduct where groupname='" + safeGroupName + "')";
        set.setUserWhere(whereusercust);
    }
}
