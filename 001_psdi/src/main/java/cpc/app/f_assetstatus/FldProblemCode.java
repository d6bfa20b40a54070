/*
 * Lookup for the problem code. It lists the FAILURELIST entries whose parent is the list entry of
 * the record's failure code, and top-level entries otherwise.
 */
package cpc.app.f_assetstatus;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldProblemCode extends MAXTableDomain {

    public FldProblemCode(MboValue mbv) {
        super(mbv);
        setRelationship("FAILURELIST", "");

        String[] problemCodeKeys = { "problemcode" };
        String[] failureCodeKeys = { "failurecode" };
        // A picked entry's failurecode is written into problemcode.
        setLookupKeyMapInOrder(problemCodeKeys, failureCodeKeys);
    }

    public MboSetRemote getList() throws MXException, RemoteException {
        String failureCode = getMboValue("FAILURECODE").getString();
        boolean noParent = true;
        MboRemote mbo = getMboValue().getMbo();
        String failureWhere = "failurecode='" + (failureCode == null ? null : failureCode.replace("'", "''")) + "'";
        MboSetRemote failureSet = mbo.getMboSet("$FAILURELIST",
                "FAILURELIST", failureWhere);
        failureSet.setRelationship(failureWhere);
        failureSet.reset();
        // Exactly one match is needed; zero matches, or several entries for the failure code, fall
        // back to parent = 0.
        if (failureSet.count() == 1) {
            MboRemote failure = failureSet.getMbo(0);
            int id = failure.getInt("FAILURELIST");
            // Example: failure code F stored as list id 10 gives the criteria parent = 10.
            setListCriteria("parent = " + id);
            noParent = false;
        }
        if (noParent) {
            setListCriteria("parent = 0");
        }
        MboSetRemote list = super.getList();
        return list;
    }

}
