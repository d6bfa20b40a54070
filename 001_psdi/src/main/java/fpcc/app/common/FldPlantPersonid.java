/*
 * Person lookup for any attribute, validated against PERSON.PERSONID. getList lists only people
 * whose F_PLANT equals the record's F_PLANT, and when the plant is null it filters on the literal
 * plant NOTHING~ instead.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPlantPersonid extends MAXTableDomain {
    public FldPlantPersonid(MboValue mbv) {
        super(mbv);
        setRelationship("PERSON", "1=1");
        // The bound attribute's own name is used as the lookup key.
        String[] fromKeys = { mbv.getAttributeName() };
        String[] toKeys = { "PERSONID" };
        setLookupKeyMapInOrder(fromKeys, toKeys);
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        String criteria = "1=1";
        criteria += " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''") + "'";
        if (getMboValue("F_PLANT").isNull()) {
            criteria = " F_PLANT='NOTHING~'";
        }
        setListCriteria(criteria);
        return super.getList();
    }
}
