package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.map.JSONMapperCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * JSONMappingPropValuesSet MboSet Class definition.
 * <p>
 * This class represents the JSONMappingPropValuesSet definition.
 */
public class JSONMappingPropValuesSet extends MboSet {

    /**
     * Constructor to create this class based on the parent mbo set.
     * 
     * @param ms
     *            the parent mboset server interface
     * @throws MXException
     * @throws RemoteException
     */
    public JSONMappingPropValuesSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new JSONMappingPropValues(ms);
    }

    @Override
    public void commit() throws MXException, RemoteException {
        super.commit();
        // handle cache
        /** skip the reload while the owner is still to be saved */
        if (getOwner() != null && getOwner().toBeSaved()) {
            return;
        }

        /** reload the JSON mapper cache. */
        MXServer.getMXServer().reloadMaximoCache(JSONMapperCache.getInstance().getName(), true);

    }

}
