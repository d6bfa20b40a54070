/*
 * Lookup for the cause code of an asset status record. It lists the FAILURELIST entries under the
 * chosen problem code, within the chosen failure code. Without both codes, or when the problem
 * code is not found under that failure code, the list falls back to top-level entries (parent =
 * 0).
 */
package cpc.app.f_assetstatus;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCauseCode extends MAXTableDomain {

    public FldCauseCode(MboValue mbv) throws RemoteException, MXException {
        super(mbv);
        setRelationship("FAILURELIST", "");

        String[] causeCodeKeys = { "causecode" };
        String[] failureCodeKeys = { "failurecode" };
        // A picked entry's failurecode is written into causecode.
        setLookupKeyMapInOrder(causeCodeKeys, failureCodeKeys);
    }

    public MboSetRemote getList() throws MXException, RemoteException {
        MboRemote mbo = getMboValue().getMbo();
        String failureCode = getMboValue("FAILURECODE").getString();
        String problemCode = getMboValue("PROBLEMCODE").getString();
        boolean noParent = true;
        if (!(failureCode == null || failureCode.equals(""))
                && !(problemCode == null || problemCode.equals(""))) {
            String problemWhere = "failurecode='"
                    + problemCode.replace("'", "''")
                    + "' and parent in (select failurelist from failurelist where failurecode='"
                    + failureCode.replace("'", "''") + "')";
            MboSetRemote problemSet = mbo.getMboSet("$FAILURELIST", "FAILURELIST", problemWhere);
            // setRelationship and reset() reload the named set with this clause.
            problemSet.setRelationship(problemWhere);
            problemSet.reset();
            if (problemSet.count() > 0) {
                MboRemote problem = problemSet.getMbo(0);
                int id = problem.getInt("FAILURELIST");
                // Example: if failure code F has list id 10 and holds problem P with list id 25,
                // the list shows entries with parent = 25.
                setListCriteria("parent = " + id);
                noParent = false;
            }
        }
        if (noParent) {
            setListCriteria("parent = 0");
        }
        MboSetRemote list = super.getList();
        return list;
    }

}
