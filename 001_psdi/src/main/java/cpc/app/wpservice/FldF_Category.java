/*
 * Ties the six F_CONUM fields of a service line to F_CATEGORY. They are editable only while the
 * category is "L"; any other value or null clears and locks them. When a category is set, UNITCOST
 * is also refreshed from the IN19 value of the ITEM named by F_EOSITEM.
 */
package cpc.app.wpservice;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_Category extends MboValueAdapter {

    /**
     * The fields start locked, and init unlocks them again for records loaded with category "L".
     */
    public FldF_Category(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
        setConumFlag(true);
    }
    public void init() throws MXException, RemoteException {
        super.init();
        String fCategory = getMboValue().getString();
        if ("L".equals(fCategory)) {
            setConumFlag(false);
        }
    }
    public void action() throws MXException, RemoteException {
        super.action();
        String fCategory = getMboValue().getString();
        // Any value other than "L", including null, goes to the else branch.
        if (!getMboValue().isNull() && "L".equals(fCategory)) {
            setConumFlag(false);
        } else {
            // The values are cleared before locking, so a line that leaves category "L" keeps no
            // contract numbers it can no longer edit.
            getMboValue("F_CONUM1").setValueNull(NOACCESSCHECK);
            getMboValue("F_CONUM2").setValueNull(NOACCESSCHECK);
            getMboValue("F_CONUM3").setValueNull(NOACCESSCHECK);
            getMboValue("F_CONUM4").setValueNull(NOACCESSCHECK);
            getMboValue("F_CONUM5").setValueNull(NOACCESSCHECK);
            getMboValue("F_CONUM6").setValueNull(NOACCESSCHECK);
            setConumFlag(true);
        }
        // A null category stops after the F_CONUM handling and leaves UNITCOST unchanged.
        if (!getMboValue().isNull()) {
            String itemnum = getMboValue().getMbo().getString("F_EOSITEM");
            MboSetRemote itemSet = getMboValue().getMbo().getMboSet("$ITEM", "ITEM", "ITEMNUM='" + itemnum.replace("'", "''") + "'");
            if (!itemSet.isEmpty()) {
                MboRemote item = itemSet.getMbo(0);
                String unitcost = item.getString("IN19");
                // A blank IN19 becomes "0", so UNITCOST is set to zero rather than left unchanged.
                if (unitcost == null || unitcost.equals("")) {
                    unitcost = "0";
                }
                getMboValue("UNITCOST").setValue(unitcost);
            }
        }
    }
    
    /**
     * Sets one read-only state on all six F_CONUM fields; true locks and false unlocks.
     */
    public void setConumFlag(boolean isReadOnly) throws RemoteException, MXException {
        getMboValue("F_CONUM1").setFlag(READONLY, isReadOnly);
        getMboValue("F_CONUM2").setFlag(READONLY, isReadOnly);
        getMboValue("F_CONUM3").setFlag(READONLY, isReadOnly);
        getMboValue("F_CONUM4").setFlag(READONLY, isReadOnly);
        getMboValue("F_CONUM5").setFlag(READONLY, isReadOnly);
        getMboValue("F_CONUM6").setFlag(READONLY, isReadOnly);
    }
}
