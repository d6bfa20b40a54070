/*
 * When the squad changes on a WORKORDER, PM or SR record, a default planner is chosen and written
 * to F_PLANNER. getDefaultPersonOfPlanner queries PERSON for F_ISWFOWNER=1 and JOBCODE B01, with
 * the same F_PLANT, F_DEPT and F_SQUAD as the record, and takes the first row. refreshPersons
 * clears F_PLANNER when no person is found.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 设备工程师班组
 */
public class FldF_Squad extends MboValueAdapter {
    public FldF_Squad(MboValue mbv) {
        super(mbv);
    }

    /* (non-Javadoc)
     * @see psdi.mbo.MboValueAdapter#action()
     */
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        MboRemote mbo = getMboValue().getMbo();

        refreshPersons(mbo);

    }

    /**
     * Other record types are ignored, so F_PLANNER is left unchanged on them.
     */
    private void refreshPersons(MboRemote mbo) throws RemoteException, MXException {
        if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM") || mbo.isBasedOn("SR")) {
            MboRemote personMbo = getDefaultPersonOfPlanner(mbo);
            if (personMbo == null) {
                getMboValue("F_PLANNER").setValueNull(11L);
            } else {
                getMboValue("F_PLANNER").setValue(personMbo.getString("PERSONID"), 11L);
            }
        }
    }

    private MboRemote getDefaultPersonOfPlanner(MboRemote mbo) throws RemoteException, MXException {
        MboRemote personMbo = null;
        // Without both a plant and a department no person is searched, and the planner ends up
        // cleared.
        if (getMboValue("F_PLANT").isNull() || getMboValue("F_DEPT").isNull()) {
            return null;
        }
        String criteria = " F_ISWFOWNER=1";
        criteria += " AND JOBCODE ='B01'";//机电仪资源
        criteria += " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''") + "'";
        criteria += " AND F_DEPT='" + getMboValue("F_DEPT").getString().replace("'", "''") + "'";
        // A null squad is matched with IS NULL, because an equality test against a null column is
        // never true in SQL. Clearing the squad therefore selects only people with no squad.
        if (getMboValue("F_SQUAD").isNull()) {
            criteria += " AND F_SQUAD is null";
        } else {
            criteria += " AND F_SQUAD='" + getMboValue("F_SQUAD").getString().replace("'", "''") + "'";
        }

        MboSetRemote pset = mbo.getMboSet("$person", "PERSON", criteria);
        // The null guard lets the code fall through to return null instead of calling methods on a
        // missing set.
        if (pset != null) {
            pset.setRelationship(criteria);
            pset.reset();
        }
        if (pset != null && !pset.isEmpty()) {
            personMbo = pset.getMbo(0);
        }
        return personMbo;
    }

}
