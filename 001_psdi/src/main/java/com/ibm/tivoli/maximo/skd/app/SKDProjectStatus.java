/*
 * Keeps a read-only history row of a scheduling project's status. The row can only be created
 * under a SKDPROJECT owner, and on creation it copies that owner's name, scenario, status, status
 * date and changing user.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SKDProjectStatus extends psdi.mbo.Mbo
        implements SKDProjectStatusRemote {

    public SKDProjectStatus(psdi.mbo.MboSet ms) throws MXException, java.rmi.RemoteException {
        super(ms);
    }

    public void init() throws MXException {
        setFlag(MboConstants.READONLY, true);
        super.init();
    }

    public void add() throws MXException, RemoteException {
        MboRemote owner = getOwner();
        // Adding without a SKDPROJECT owner throws. Otherwise the owner's statusdate becomes this
        // row's changedate.
        if (owner == null || !owner.getName().equals("SKDPROJECT")) {
            throw new MXApplicationException("po", "addstatus");
        } else {
            setValue("name", owner.getString("name"), MboConstants.NOACCESSCHECK);
            setValue("scenarioname", owner.getString("scenarioname"), MboConstants.NOACCESSCHECK);
            setValue("status", owner.getString("status"), MboConstants.NOACCESSCHECK);
            setValue("changedate", owner.getDate("statusdate"), MboConstants.NOACCESSCHECK);
            setValue("changeby", owner.getString("changeby"), MboConstants.NOACCESSCHECK);
        }
    }
}
