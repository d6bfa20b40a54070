/*
 * When an item number is entered on a service receipt line, copies that item's IN19 value into
 * UNITCOST, using zero when the value is blank.
 */
package cpc.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldServRecTransItemnum extends MboValueAdapter {

	public FldServRecTransItemnum(MboValue mbv) {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException {
        super.action();
        if (!getMboValue().isNull()) {
            //get item data from item table
            MboSetRemote itemSet = getMboValue().getMbo().getMboSet("$ITEM", "ITEM", "ITEMNUM='" + getMboValue().getString().replace("'", "''") + "'");
            // An unknown item number leaves UNITCOST unchanged.
            if (!itemSet.isEmpty()) {
                MboRemote item = itemSet.getMbo(0);
                String unitcost = item.getString("IN19");
                if (unitcost == null || unitcost.equals("")) {
                	unitcost = "0";
                }
                getMboValue("UNITCOST").setValue(unitcost, 11L);
            }
        }
    }
}
