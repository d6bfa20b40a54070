/*
 * Lookup domain for plusgisolevelplant that lists the values of the PLUSGISO14224PLANT ALN domain
 * and copies the chosen row's value into the field.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldLocationsISO14224Plant extends MAXTableDomain
{

    public PlusGFldLocationsISO14224Plant(MboValue mbo)
    {
        super(mbo);
        setRelationship("ALNDOMAIN", "domainid = 'PLUSGISO14224PLANT' and value = :plusgisolevelplant");
        setLookupKeyMapInOrder(new String[] { "plusgisolevelplant" }, new String[] { "value" });
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        // The criteria are set again on each getList call, so the list covers the whole domain.
        setListCriteria("domainid = 'PLUSGISO14224PLANT'");
        return super.getList();
    }
}
