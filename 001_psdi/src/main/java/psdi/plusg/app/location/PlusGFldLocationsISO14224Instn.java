/*
 * Lookup domain for plusgisolevelinstn that lists the values of the PLUSGISO14224INSTN ALN domain
 * and copies the chosen row's value into the field.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldLocationsISO14224Instn extends MAXTableDomain
{

    public PlusGFldLocationsISO14224Instn(MboValue mbo)
    {
        super(mbo);
        setRelationship("ALNDOMAIN", "domainid = 'PLUSGISO14224INSTN' and value = :plusgisolevelinstn");
        setLookupKeyMapInOrder(new String[] { "plusgisolevelinstn" }, new String[] { "value" });
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        // The criteria are set again on each getList call, so the list covers the whole domain.
        setListCriteria("domainid = 'PLUSGISO14224INSTN'");
        return super.getList();
    }
}
