/*
 * Status history record that, when added, copies from its owner mbo the owner's unique ID, current
 * status and status date, and records the current user's person ID as the one who made the change.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Basic class for status history
 */
public class PlusGBasicStatus extends Mbo implements PlusGBasicStatusRemote {

    public PlusGBasicStatus(MboSet ms) throws RemoteException {
        super(ms);
    }
    
    public void add() throws MXException, RemoteException {
        super.add();
        
        //Setting the main key 
        MboRemote owner = getOwner();
        // Needs an owner; the history row stores the owner's ID in a column named after it.
        setValue(owner.getUniqueIDName(), owner.getUniqueIDValue(), NOACCESSCHECK);
        setValue("status", owner.getString("status"), NOACCESSCHECK);
        setValue("changedate", owner.getDate("statusdate"), NOACCESSCHECK);
        setValue("changeby", getUserInfo().getPersonId(), NOACCESSCHECK);
    }
}
