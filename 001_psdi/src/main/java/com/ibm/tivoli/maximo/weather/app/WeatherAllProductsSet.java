/*
 * Set of product rows that a user can pick from and copy into another set. getMboInstance makes
 * each row a WeatherAllProducts, and apply adds one new record at the end of the given parent set
 * for each selected row, copying productcode, description and name.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class WeatherAllProductsSet extends MboSet {
    public WeatherAllProductsSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new WeatherAllProducts(ms);
    }

    public void apply(MboSetRemote parent) throws MXException, RemoteException {
        MboRemote mbo = null;

        // Walks the rows until getMbo returns null past the last one. If nothing is selected,
        // nothing is added, and the copies are not compared with rows already in the parent.
        for (int i = 0; (mbo = getMbo(i)) != null; i++) {
            if(mbo.isSelected()) {
                MboRemote target = parent.addAtEnd();
                target.setValue("productcode", mbo.getString("productcode"), 11L);
                target.setValue("description", mbo.getString("description"), 11L);
                target.setValue("name", mbo.getString("name"), 11L);
            }
        }
    }
}
