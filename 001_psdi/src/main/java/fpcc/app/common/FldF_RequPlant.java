/*
 * Keeps the requesting department valid when the requesting plant changes. If F_REQUDEPT is set,
 * F_DEPT is queried for a row with both ids, and F_REQUDEPT is cleared when none exists or the
 * plant is blank. On PLUSGMOCREQUEST and PLUSGMOC records, SUPERVISOR is cleared as well, since
 * its lookup list is filtered by this plant and department.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 申请厂区
 */
public class FldF_RequPlant extends MboValueAdapter {
    public FldF_RequPlant(MboValue mbv) {
        super(mbv);
    }

    /* (non-Javadoc)
     * @see psdi.mbo.MboValueAdapter#action()
     */
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        if (!getMboValue("F_REQUDEPT").isNull() && !getMboValue("F_REQUDEPT").getString().equals("")) {
            if (!getMboValue().isNull() && !getMboValue().getString().equals("")) {
                // For example, plant P1 and department D2 give plantid='P1' and deptid='D2'.
                String deptWhere = "plantid='" + getMboValue().getString().replace("'", "''") + "' and deptid='" + getMboValue("F_REQUDEPT").getString().replace("'", "''") + "'";
                MboSetRemote sets = getMboValue().getMbo().getMboSet("$F_DEPT", "F_DEPT", deptWhere);
                sets.setRelationship(deptWhere);
                sets.reset();
                if (sets.isEmpty()) {
                    getMboValue("F_REQUDEPT").setValueNull(11L);
                }
            } else {
                // A blank plant can own no department, so the department is cleared without a
                // query.
                getMboValue("F_REQUDEPT").setValueNull(11L);
            }
        }

        MboRemote mbo = getMboValue().getMbo();
        if (mbo.isBasedOn("PLUSGMOCREQUEST") || mbo.isBasedOn("PLUSGMOC")) {
            getMboValue("SUPERVISOR").setValueNull(11L);
        }
    }
}
