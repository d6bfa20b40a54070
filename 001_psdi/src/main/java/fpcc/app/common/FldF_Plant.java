/*
 * Keeps fields that depend on the plant consistent on the record when the bound plant value
 * changes. First, F_DEPT is checked against F_DEPT rows with both the plant id and the department
 * id, and it is cleared when no row matches or the plant is blank. Next, planner fields are
 * cleared. On MOC records, PLUSGAGREEDBYID is then filled with a default person for the plant.
 * isMOC is the shared test, used both to spare SUPERVISOR and LEAD and to pick the default path.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 工厂
 */
public class FldF_Plant extends MboValueAdapter {
    public FldF_Plant(MboValue mbv) {
        super(mbv);
    }

    /* (non-Javadoc)
     * @see psdi.mbo.MboValueAdapter#getType()
     */
    @Override
    public int getType() {
        return 0;
    }

    /* (non-Javadoc)
     * @see psdi.mbo.MboValueAdapter#action()
     */
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        if (!getMboValue("F_DEPT").isNull() && !getMboValue("F_DEPT").getString().equals("")) {
            if (!getMboValue().isNull() && !getMboValue().getString().equals("")) {
                // Single quotes are doubled in both values so they stay inside the SQL literals;
                // for example, a plant of A'1 is embedded as 'A''1'.
                String deptWhere = "plantid='" + getMboValue().getString().replace("'", "''") + "' and deptid='" + getMboValue("F_DEPT").getString().replace("'", "''") + "'";
                MboSetRemote sets = getMboValue().getMbo().getMboSet("$F_DEPT", "F_DEPT", deptWhere);
                // The relationship is set again and the set reset, so the rows reflect this where
                // clause even when a set of this name was already fetched for the record.
                sets.setRelationship(deptWhere);
                sets.reset();
                if (sets.isEmpty()) {
                    getMboValue("F_DEPT").setValueNull(NOACCESSCHECK);
                }
            } else {
                // A blank plant can own no department, so a filled F_DEPT is cleared without a
                // lookup.
                getMboValue("F_DEPT").setValueNull(NOACCESSCHECK);
            }
        }

        MboRemote mbo = getMboValue().getMbo();

        // F_PLANNER is cleared for every WORKORDER, PM or SR record. SUPERVISOR and LEAD are also
        // cleared, but only when the record is neither an SR nor one of the MOC types.
        if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM") || mbo.isBasedOn("SR")) {
            getMboValue("F_PLANNER").setValueNull(11L);
            if (!mbo.isBasedOn("SR") && !isMOC(mbo)) {
                getMboValue("SUPERVISOR").setValueNull(11L);
                getMboValue("LEAD").setValueNull(11L);
            }
        }
        if (isMOC(mbo)) {
            setDefaultAgreedby();
        }
    }

    /**
     * Writes the PERSONID from getDefaultAgreedbyPerson into PLUSGAGREEDBYID, or clears the field
     * when no person is found.
     */
    private void setDefaultAgreedby() throws RemoteException, MXException {
        MboRemote mbo = getMboValue().getMbo();
        MboRemote personMbo = getDefaultAgreedbyPerson(mbo);
        if (personMbo == null) {
            getMboValue("PLUSGAGREEDBYID").setValueNull(NOACCESSCHECK);
        } else {
            getMboValue("PLUSGAGREEDBYID").setValue(personMbo.getString("PERSONID"), NOACCESSCHECK);
        }

    }

    /**
     * Returns the first PERSON row with this record's F_PLANT and JOBCODE B06. It returns null
     * when the bound value is null or nothing matches, and with several matches the result follows
     * the set's order.
     */
    private MboRemote getDefaultAgreedbyPerson(MboRemote mbo) throws RemoteException, MXException {
        if (getMboValue().isNull()) {
            return null;
        }
        String criteria = "1=1";
        criteria += " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''") + "'";
        criteria += " AND JOBCODE ='" + "B06" + "'"; //生产调度组从业人员
        MboRemote personMbo = null;
        MboSetRemote pset = mbo.getMboSet("$person", "PERSON", criteria);
        pset.setRelationship(criteria);
        pset.reset();
        if (pset != null && !pset.isEmpty()) {
            personMbo = pset.getMbo(0);
        }
        return personMbo;
    }

    /**
     * True for records based on PLUSGMOCREQUEST or PLUSGMOC. A RemoteException is printed and
     * counted as not MOC.
     */
    private boolean isMOC(MboRemote mbo) {
        try {
            if (!mbo.isBasedOn("PLUSGMOCREQUEST") && !mbo.isBasedOn("PLUSGMOC")) {
                return false;
            } else {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
