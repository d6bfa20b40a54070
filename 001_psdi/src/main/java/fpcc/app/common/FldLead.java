/*
 * Lookup for LEAD. Values are validated against PERSON by PERSONID, and the list offered contains
 * only people of the record's F_PLANT and F_DEPT. When either field is null, getList uses a filter
 * on the literal plant NOTHING~ instead.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 工单值班长
 */
public class FldLead extends MAXTableDomain {
    public FldLead(MboValue mbv) {
        super(mbv);
        setRelationship("PERSON", "1=1");
        String[] fromKeys = { "LEAD" };
        String[] toKeys = { "PERSONID" };
        setLookupKeyMapInOrder(fromKeys, toKeys);
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        String criteria = "1=1";
        criteria += " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''") + "'";
        criteria += " AND F_DEPT='" + getMboValue("F_DEPT").getString().replace("'", "''") + "'";
        // This check replaces the criteria built above entirely, so a filter on only one of the
        // two fields is never used.
        if (getMboValue("F_PLANT").isNull() || getMboValue("F_DEPT").isNull()) {
            criteria = " F_PLANT='NOTHING~'";
        }
        setListCriteria(criteria);
        return super.getList();
    }
}
