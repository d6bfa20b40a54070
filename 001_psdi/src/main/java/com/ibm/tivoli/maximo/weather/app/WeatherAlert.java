/*
 * Weather alert record whose delete and undelete carry through to its ALERTIMPACTS records, so an
 * alert and its impacts are removed or restored together.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WeatherAlert extends Mbo implements MboRemote {

    public WeatherAlert(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        super.delete(accessModifier);
        // The impacts are deleted without an access check, so rights on the impact object do not
        // block deleting the alert.
        getMboSet("ALERTIMPACTS").deleteAll(NOACCESSCHECK);
    }
    
    @Override
    public void undelete() throws MXException, RemoteException {
        super.undelete();
        getMboSet("ALERTIMPACTS").undeleteAll();
    }
}
