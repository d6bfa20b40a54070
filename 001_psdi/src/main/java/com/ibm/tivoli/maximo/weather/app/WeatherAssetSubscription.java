/*
 * Subscription record that, when added, takes the object id and structure name from a WEATHERASSET
 * owner. It also sets the current user's person id as owner and starts with subscribed set to
 * false.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WeatherAssetSubscription extends Mbo implements MboRemote {
    public WeatherAssetSubscription(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void add() throws MXException, RemoteException {
        if (getOwner() != null) {
            if (getOwner().getName().equals("WEATHERASSET")) {
                setValue("objectid", getOwner().getLong("objectid"));
                setValue("intobjectname", getOwner().getString("intobjectname"));
            }
        }
        // Owner and unsubscribed state are set on every new row whatever its owner; the object
        // fields are copied only under WEATHERASSET.
        setValue("ownerid", getUserInfo().getPersonId());
        setValue("subscribed", false);
    }
}
