/*
 * Weather organization record. isregistered is made read-only on each init. Deleting an
 * organization also deletes its WEATHERENDPOINT rows; if either step fails, the deletion is undone
 * and the error is logged and rethrown.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WeatherOrganization extends Mbo implements WeatherOrganizationRemote {
    public WeatherOrganization(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void init() throws MXException {
        super.init();
        // Because init runs for both new and fetched records, registration can never be edited
        // through the field.
        String[] alwaysReadOnly = { "isregistered" };
        setFieldFlag(alwaysReadOnly, READONLY, true);
    }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        try {
            super.delete(accessModifier);
            getMboSet("WEATHERENDPOINT").deleteAll(accessModifier);
        } catch (MXException e) {
            // Logs the failure before the rollback, so the cause is kept even though the same
            // exception is rethrown.
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(),e);
            super.undelete();
            throw e;
        }
    }
    
    @Override
    protected void save() throws MXException, RemoteException {
        // Adds nothing to the base save.
        super.save();
    }

}
