/*
 * Blocks edits to a work zone coordinate field while its record is registered, so the record must
 * be unregistered before its coordinates can change.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldWorkZoneWeatherCoordinates extends MboValueAdapter {

    public FldWorkZoneWeatherCoordinates(MboValue mbv) {
        super(mbv);
    }
    
    @Override
    public void validate() throws MXException, RemoteException {
        // An unchanged value passes even on a registered record, so validating an untouched field
        // never fails.
        if (getMboValue().isModified()) {
            if (getMboValue().getMbo().getBoolean("isregistered")) {
                throw new MXApplicationException("workzone", "unregisterassetfirst");
            }
        }
    }
}
