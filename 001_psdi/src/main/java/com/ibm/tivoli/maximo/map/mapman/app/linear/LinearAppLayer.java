/*
 * Record for a linear app layer. When it is added under an owner it takes the owner's MAPNAME, and
 * on save a record marked for deletion is deleted before the base save runs.
 */
package com.ibm.tivoli.maximo.map.mapman.app.linear;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LinearAppLayer extends Mbo implements LinearAppLayerRemote {

    public LinearAppLayer(MboSet ms) throws RemoteException {
        super(ms);
    }

    public void add() throws MXException, RemoteException {
        super.add();
        MboRemote owner = getOwner();
        // Needs an owner record. NOACCESSCHECK lets the copied MAPNAME be written even when the
        // field is not editable.
        setValue("MAPNAME", owner.getString("MAPNAME"), NOACCESSCHECK);
    }

    protected void save() throws MXException, RemoteException {
        if (isNew());
        if (toBeDeleted()) {
            delete();
        }
        super.save();
    }

    public void delete() throws MXException, RemoteException {
        super.delete();
    }
}
