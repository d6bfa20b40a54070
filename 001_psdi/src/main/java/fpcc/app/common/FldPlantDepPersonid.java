/*
 * Person lookup usable on any attribute. The bound attribute is validated against PERSON.PERSONID,
 * and getList lists only people of the record's F_PLANT and F_DEPT. When either field is null, it
 * falls back to a filter on the literal plant NOTHING~.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPlantDepPersonid extends MAXTableDomain {
    public FldPlantDepPersonid(MboValue mbv) {
        super(mbv);
        setRelationship("PERSON", "1=1");
        // The lookup key is whatever attribute this domain is bound to, so one class serves
        // several person fields.
        String[] fromKeys = { mbv.getAttributeName() };
        String[] toKeys = { "PERSONID" };
        setLookupKeyMapInOrder(fromKeys, toKeys);
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        String criteria = "1=1";
        criteria += " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''") + "'";
        criteria += " AND F_DEPT='" + getMboValue("F_DEPT").getString().replace("'", "''") + "'";
        // The filter on the literal plant fully replaces the criteria built above when either
        // field is null.
        if (getMboValue("F_PLANT").isNull() || getMboValue("F_DEPT").isNull()) {
            criteria = " F_PLANT='NOTHING~'";
        }
        setListCriteria(criteria);
        return super.getList();
    }
}
