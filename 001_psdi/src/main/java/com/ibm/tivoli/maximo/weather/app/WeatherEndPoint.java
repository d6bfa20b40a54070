/*
 * Endpoint record owned by a weather organization. add copies the owner's org. canDelete and
 * modify both refuse with the unregisterendpoint message while that WEATHERORG owner is
 * registered, so the organization must be unregistered before its endpoints can be changed or
 * removed.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WeatherEndPoint extends Mbo implements MboRemote {
    public WeatherEndPoint(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void add() throws MXException, RemoteException {
        if (getOwner() != null) {
            if (getOwner().getName().equals("WEATHERORG")) {
                setValue("org", getOwner().getString("org"));
            }
        }
    }

    @Override
    public void canDelete() throws MXException, RemoteException {
        super.canDelete();
        // super.canDelete runs first, so its own refusals come before the registration check.
        if (getOwner() != null) {
            if (getOwner().getName().equals("WEATHERORG")) {
                if(getOwner().getBoolean("isregistered")) {
                    throw new MXApplicationException("weather", "unregisterendpoint");
                }
            }
        }
    }
    
    @Override
    public void modify() throws MXException, RemoteException {
        // Endpoints without a WEATHERORG owner pass through with no check.
        if (getOwner() != null) {
            if (getOwner().getName().equals("WEATHERORG")) {
                if(getOwner().getBoolean("isregistered")) {
                    throw new MXApplicationException("weather", "unregisterendpoint");
                }
            }
        }
    }
}
