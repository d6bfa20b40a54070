/*
 * Set for weather alerts. getMboInstance makes each row a WeatherAlert, so deleting or undeleting
 * a row carries through to its impacts.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WeatherAlertSet extends MboSet {

    public WeatherAlertSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new WeatherAlert(ms);
    }
}
