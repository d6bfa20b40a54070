/*
 * Failure code field: its lookup lists only top-level failure list codes (those with a null
 * parent), restricted to the record's organisation unless the record is a zombie. Changing it
 * refreshes the failure report set's failure class, clears the problem code, and keeps the problem
 * code read-only while the failure code is empty.
 */
package fpcc.app.sr;

import java.rmi.RemoteException;

import psdi.app.workorder.FailureReportSet;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldFailureCode extends MAXTableDomain 
{
	
    public FldFailureCode(MboValue mbv) throws RemoteException
    {
        super(mbv);
        setRelationship("FAILURECODE", "failurecode=:failurecode"); 
        MboRemote mbo = getMboValue().getMbo();
        // Zombie records get the list without the organisation filter.
        if(mbo.isZombie())
        {
            setListCriteria("failurecode in (select failurecode from failurelist where parent is null)");
        } else
        {
            setListCriteria("failurecode in (select failurecode from failurelist where parent is null and orgid=:orgid) and orgid=:orgid");
        }
        String target[] = {
            "failurecode"
        };
        String source[] = {
            "failurecode"
        };
        setLookupKeyMapInOrder(target, source);
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboValue mbv = getMboValue("problemcode");
        // Computed before the problem code is cleared below, because after that isNull would
        // always be true; only existing records that had a problem code get saved.
        boolean dosave = !mbv.getMbo().toBeAdded() && !mbv.isNull();
        MboSetRemote mboset = getMboValue().getMbo().getMboSet("FAILUREREPORT");
        ((FailureReportSet) mboset).reflectFailureClass();
        mbv.setValueNull(11L);
        mbv.setFlag(READONLY, getMboValue().isNull());
        if(dosave)
        {
            mboset.save();
        }
    }
}
