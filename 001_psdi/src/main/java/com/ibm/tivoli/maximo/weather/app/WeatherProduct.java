/*
 * Weather product record. When added under an owner, it takes the owner's org, and also the
 * owner's group name when that owner is a WEATHERGROUP. A product added with no owner takes its
 * org from the weather group cache instead.
 */
package com.ibm.tivoli.maximo.weather.app;

import com.ibm.tivoli.maximo.weather.WeatherGroupCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WeatherProduct extends Mbo implements MboRemote {
    public WeatherProduct(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void add() throws MXException, RemoteException {
        if (getOwner() != null) {
            this.setValue("org", getOwner().getString("org"));
            if(getOwner().getName().equals("WEATHERGROUP")){
                setValue("groupname", getOwner().getString("groupname"));
        }
        }else {
            this.setValue("org", WeatherGroupCache.getInstance().getOrgInfo().getOrganization());
        }
    }
}
