/*
 * Set of weather groups whose rows are WeatherGroup records. A successful commit reloads the
 * weather group cache, so the org and group data read from it match what was just saved.
 */
package com.ibm.tivoli.maximo.weather.app;

import com.ibm.tivoli.maximo.weather.WeatherGroupCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WeatherGroupSet extends MboSet implements MboSetRemote {

    public WeatherGroupSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new WeatherGroup(ms);
    }

    @Override
    public void commit() throws MXException, RemoteException {
        super.commit();
        // Reached only when super.commit returns without throwing.
        MXServer.getMXServer().reloadMaximoCache(WeatherGroupCache.getInstance().getName(), true);
    }
}
