package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldLocationsISO14224Bus extends MAXTableDomain
{

    public PlusGFldLocationsISO14224Bus(MboValue mbo)
    {
        super(mbo);
        setRelationship("ALNDOMAIN", "domainid = 'PLUSGISO14224BUS' and value = :plusgisolevelbus");
        setLookupKeyMapInOrder(new String[] { "plusgisolevelbus" }, new String[] { "value" });
    }

    /**
     * The criteria are set on each call, so the list only shows values of the PLUSGISO14224BUS
     * domain.
     */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        setListCriteria("domainid = 'PLUSGISO14224BUS'");
        return super.getList();
    }
}
