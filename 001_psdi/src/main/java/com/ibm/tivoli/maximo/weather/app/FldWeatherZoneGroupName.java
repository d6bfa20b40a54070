/*
 * Ties the group name field to WEATHERGROUP rows with a matching groupname and reports a bad value
 * with the weatheralert InvalidGroupName message. Its lookup list holds every weather group.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWeatherZoneGroupName extends MAXTableDomain {
    public FldWeatherZoneGroupName(MboValue mbv) {
        super(mbv);
        setRelationship("WEATHERGROUP", "groupname=:groupname");
        setErrorMessage("weatheralert", "InvalidGroupName");
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        Mbo thisMbo = getMboValue().getMbo();
        MboServerInterface service = thisMbo.getMboServer();
        MboSetRemote set = service.getMboSet("WEATHERGROUP", thisMbo.getUserInfo());
        // Unlike the relationship, the list has no where clause, so every group appears, in
        // ascending name order.
        set.setOrderBy("groupname asc");
        set.moveNext();
        return set;
    }
}
