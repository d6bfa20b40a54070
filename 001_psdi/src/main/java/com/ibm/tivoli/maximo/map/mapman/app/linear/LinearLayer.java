/*
 * Record for a linear layer. On add it copies MAPNAME and APP from its owner, and on save a record
 * marked for deletion is deleted before the base save.
 */
package com.ibm.tivoli.maximo.map.mapman.app.linear;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LinearLayer extends Mbo implements LinearLayerRemote {

    public LinearLayer(MboSet ms) throws RemoteException {
	super(ms);
    }

    public void add() throws MXException, RemoteException {
	super.add();
	MboRemote owner = getOwner();
	setValue("MAPNAME", owner.getString("MAPNAME"), NOACCESSCHECK);
	// APP is inherited along with MAPNAME, so the owner must carry both fields.
	setValue("APP", owner.getString("APP"), NOACCESSCHECK);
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
