/*
 * Set of asset subscriptions whose commit, after saving, asks the server to reload the weather
 * asset cache, so cached subscription checks see the saved rows.
 */
package com.ibm.tivoli.maximo.weather.app;

import com.ibm.tivoli.maximo.weather.WeatherAssetCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WeatherAssetSubscriptionSet  extends MboSet {

    public WeatherAssetSubscriptionSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }
    
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new WeatherAssetSubscription(ms);
    }

    @Override
    public void commit() throws MXException, RemoteException {
        super.commit();
        // Runs only after super.commit returns; if the commit throws, the cache is not reloaded.
        MXServer.getMXServer().reloadMaximoCache(WeatherAssetCache.getInstance().getName(), true);
    }
}
