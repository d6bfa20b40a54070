/*
 * Links a work-order record to an item by number. The lookup lists only items whose status maps to
 * ACTIVE and fills plusgitemnum and plusgitemid. Clearing the number clears the id, and
 * initValue() reloads the number from the PLUSGITEM relationship.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWOPlusGItemNum extends MAXTableDomain {

    public PlusGFldWOPlusGItemNum(MboValue mbv) throws MXException {
        super(mbv);
        setRelationship("ITEM", "itemnum = :plusgitemnum");
        Mbo thisMbo = this.getMboValue().getMbo();
        // The status filter is not applied for a zombie record.
        if(!thisMbo.isZombie()) {
            String sqlStatus = "exists (select 1 from synonymdomain where domainid = 'ITEMSTATUS' and maxvalue = 'ACTIVE' and value = status)";
            setListCriteria(sqlStatus);
        }
        setLookupKeyMapInOrder(new String[]{"plusgitemnum","plusgitemid"},new String[]{"itemnum", "itemid"});
    }

    @Override
    public void initValue() throws MXException, RemoteException {
        super.initValue();
        MboRemote owner = getMboValue().getMbo();
        MboRemote mbo = owner.getMboSet("PLUSGITEM").getMbo(0);
        if(mbo!=null) {
           // Only the first related item is used, and nothing changes when the relationship
           // returns no row.
           getMboValue().setValue(mbo.getString("itemnum"), 11L);
        }
    }

    @Override
    public void action() throws MXException, RemoteException {
        // Clearing the number also nulls plusgitemid, before the base action runs.
        if(getMboValue().isNull()) {
            getMboValue().getMbo().setValueNull("plusgitemid");
        }
        super.action();
    }

}
