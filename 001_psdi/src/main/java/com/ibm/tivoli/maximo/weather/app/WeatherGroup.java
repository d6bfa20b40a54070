/*
 * Weather group record. New groups take their org from the weather group cache, and deletion is
 * refused while any related WEATHERZONE row exists. Deleting a group also deletes its
 * WEATHERPRODUCT rows; if either step fails, the group's deletion is undone and the error is
 * logged and rethrown.
 */
package com.ibm.tivoli.maximo.weather.app;

import com.ibm.tivoli.maximo.weather.WeatherGroupCache;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WeatherGroup extends Mbo implements MboRemote {
    public WeatherGroup(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void add() throws MXException, RemoteException {
        this.setValue("org", WeatherGroupCache.getInstance().getOrgInfo().getOrganization());
    }

    @Override
    public void canDelete() throws MXException, RemoteException {
        super.canDelete();
        MboSetRemote zoneSet = getMboSet("WEATHERZONE");
        // The set is positioned before count is read; a single related zone is enough to block
        // deletion.
        zoneSet.moveNext();
        if (zoneSet.count() > 0) {
            throw new MXApplicationException("weather", "cannotdeleterefworkzone");
        }
    }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        try {
            super.delete(accessModifier);
            getMboSet("WEATHERPRODUCT").deleteAll(accessModifier);
        } catch (MXException e) {
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(),e);
            // Runs whether the group itself or its products failed, so the group is never left
            // marked deleted after an error.
            super.undelete();
            throw e;
        }
    }
}
