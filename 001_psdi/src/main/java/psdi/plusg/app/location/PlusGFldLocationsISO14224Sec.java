/*
 * Lookup domain for plusgisolevelsec that lists the values of the PLUSGISO14224SECT ALN domain and
 * copies the chosen row's value into the field.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldLocationsISO14224Sec extends MAXTableDomain
{

    public PlusGFldLocationsISO14224Sec(MboValue mbo)
    {
        super(mbo);
        setRelationship("ALNDOMAIN", "domainid = 'PLUSGISO14224SECT' and value = :plusgisolevelsec");
        setLookupKeyMapInOrder(new String[] { "plusgisolevelsec" }, new String[] { "value" });
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        // The criteria are set again on each getList call, so the list covers the whole domain.
        setListCriteria("domainid = 'PLUSGISO14224SECT'");
        return super.getList();
    }
}
