/*
 * Ties the address code field to SERVICEADDRESS rows with a matching addresscode and reports a bad
 * value with the weatheralert InvalidAddresssCode message. Its lookup list is narrowed to
 * addresses marked as weather zones.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWeatherZoneAddressCode extends MAXTableDomain {
    public FldWeatherZoneAddressCode(MboValue mbv) {
        super(mbv);
        setRelationship("SERVICEADDRESS", "addresscode=:addresscode");
        setErrorMessage("weatheralert", "InvalidAddresssCode");
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        Mbo thisMbo = getMboValue().getMbo();
        MboServerInterface service = thisMbo.getMboServer();
        MboSetRemote set = service.getMboSet("SERVICEADDRESS", thisMbo.getUserInfo());
        // The list offers only rows with isweatherzone set to 1, sorted by code; the relationship
        // used for validation carries no such filter.
        set.setWhere("isweatherzone = 1");
        set.setOrderBy("addresscode asc");
        // Positions the set on its first row before returning it.
        set.moveNext();
        return set;
    }
}
