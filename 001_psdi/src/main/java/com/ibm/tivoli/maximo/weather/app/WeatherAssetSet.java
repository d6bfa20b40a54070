/*
 * Set whose getMboInstance builds each row as a WeatherAsset, so every record loaded or added
 * through it is of that class.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WeatherAssetSet extends MboSet {
    public WeatherAssetSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new WeatherAsset(ms);
    }
}
