/*
 * Lookup domain and change handler for the requesting department, tied to the requesting plant and
 * supervisor. The constructor validates the value against F_DEPT by deptid. getList lists only the
 * departments of F_REQUPLANT when it is set, and all departments otherwise. action works the other
 * way round: the chosen department's PLANTID is copied into F_REQUPLANT. On MOC records,
 * refreshPersons then fills SUPERVISOR with the first PERSON of that plant and department whose
 * title is P03.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 工单申请部门
 */
public class FldF_RequDept extends MAXTableDomain {
    public FldF_RequDept(MboValue mbv) {
        super(mbv);
        // The :f_requdept bind takes the value of this record's F_REQUDEPT when the F_DEPT
        // relationship is resolved.
        setRelationship("F_DEPT", "deptid = :f_requdept");
        String[] fromKeys = { "f_requdept" };
        String[] toKeys = { "deptid" };
        setLookupKeyMapInOrder(fromKeys, toKeys);
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        // The list criteria are set on every path, so a plant filter from an earlier call does not
        // linger once F_REQUPLANT is blank.
        boolean isNoCheck = true;
        MboValue value = getMboValue();

        //申请部门只按申请厂区过滤
        if (value.getName().equals("F_REQUDEPT")) {
            // The plant filter applies only while this domain is bound to F_REQUDEPT; on any other
            // attribute the list is unfiltered.
            MboValue plantValue = getMboValue("F_REQUPLANT");
            if (!plantValue.isNull() && !plantValue.getString().equals("")) {
                setListCriteria("plantid='" + plantValue.getString().replace("'", "''") + "'");
                isNoCheck = false;
            }
        }
        if (isNoCheck) {
            setListCriteria("1=1");
        }

        return super.getList();
    }

    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        MboValue value = getMboValue();
        // A blank or null department leaves F_REQUPLANT untouched.
        if (value.getName().equals("F_REQUDEPT") && !value.isNull() && !value.getString().equals("")) {
            MboSetRemote remote = value.getMbo().getMboSet("$F_DEPT", "F_DEPT", "DEPTID='" + value.getString().replace("'", "''") + "'");
            remote.setRelationship("DEPTID='" + value.getString().replace("'", "''") + "'");
            remote.reset();
            // Only the first matching department is used. When nothing matches, F_REQUPLANT keeps
            // its old value.
            if (remote.count() > 0) {
                MboRemote deptMbo = remote.getMbo(0);
                String plantId = deptMbo.getString("PLANTID");
                MboValue plantValue = getMboValue("F_REQUPLANT");
                // This runs before refreshPersons, so the default supervisor below is looked up
                // with the plant that owns the chosen department.
                plantValue.setValue(plantId);
            }
        }

        MboRemote mbo = value.getMbo();

        if (mbo.isBasedOn("PLUSGMOCREQUEST") || mbo.isBasedOn("PLUSGMOC")) {
            refreshPersons(mbo);
        }
    }

    /**
     * Writes the default supervisor's PERSONID into SUPERVISOR, or clears SUPERVISOR when none is
     * found.
     */
    private void refreshPersons(MboRemote mbo) throws RemoteException, MXException {
        MboRemote personMbo = getDefaultPerson("SUPERVISOR", mbo);
        if (personMbo == null) {
            getMboValue("SUPERVISOR").setValueNull(11L);
        } else {
            getMboValue("SUPERVISOR").setValue(personMbo.getString("PERSONID"), 11L);
        }

    }

    /**
     * Returns null unless both F_REQUPLANT and F_REQUDEPT are set. The title filter is added only
     * for personType SUPERVISOR, and the first matching PERSON row is returned.
     */
    private MboRemote getDefaultPerson(String personType, MboRemote mbo) throws RemoteException, MXException {
        if (getMboValue("F_REQUPLANT").isNull() || getMboValue("F_REQUDEPT").isNull()) {
            return null;
        }
        String criteria = "1=1";
        criteria += " AND F_PLANT='" + getMboValue("F_REQUPLANT").getString().replace("'", "''") + "'";
        criteria += " AND F_DEPT='" + getMboValue("F_REQUDEPT").getString().replace("'", "''") + "'";

        if ("SUPERVISOR".equals(personType)) {
            criteria += " AND title ='" + "P03" + "'";
        }

        MboRemote personMbo = null;
        MboSetRemote pset = mbo.getMboSet("$person", "PERSON", criteria);
        pset.setRelationship(criteria);
        pset.reset();
        if (pset != null && !pset.isEmpty()) {
            personMbo = pset.getMbo(0);
        }
        return personMbo;
    }
}
