/*
 * Lookup for SUPERVISOR on records that carry a requesting plant and department. Values are
 * validated against PERSON by PERSONID. The list is narrowed by matching F_REQUPLANT and
 * F_REQUDEPT against PERSON's F_PLANT and F_DEPT. FldF_RequDept fills this field from the same two
 * fields, and FldF_RequPlant clears it on MOC records.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldRequSupervisor extends MAXTableDomain {
    public FldRequSupervisor(MboValue mbv) {
        super(mbv);
        setRelationship("PERSON", "1=1");
        String[] fromKeys = { "SUPERVISOR" };
        String[] toKeys = { "PERSONID" };
        setLookupKeyMapInOrder(fromKeys, toKeys);
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        String criteria = "1=1";
        criteria += " AND F_PLANT='" + getMboValue("F_REQUPLANT").getString().replace("'", "''") + "'";
        criteria += " AND F_DEPT='" + getMboValue("F_REQUDEPT").getString().replace("'", "''") + "'";
        // If either requesting field is null, the criteria are replaced by the literal NOTHING~
        // plant filter.
        if (getMboValue("F_REQUPLANT").isNull() || getMboValue("F_REQUDEPT").isNull()) {
            criteria = " F_PLANT='NOTHING~'";
        }
        setListCriteria(criteria);
        return super.getList();
    }

}
