/*
 * When an item number is entered on a service receipt line, copies that item's IN19 into UNITCOST,
 * storing "0" when IN19 is blank.
 */
package fpcc.app.labor;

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
	

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		if (!getMboValue().isNull()) {
			// Quotes are doubled before the value goes into the where clause; a null item number
			// or no matching item leaves UNITCOST unchanged.
			MboSetRemote itemSet = getMboValue().getMbo().
					getMboSet("$ITEM", "ITEM", "ITEMNUM='"+ getMboValue().getString().replace("'", "''") + "'");
			
			if (!itemSet.isEmpty()) {
				MboRemote item =itemSet.getMbo(0);
				
				String unitcost = item.getString("IN19");
				
				if(unitcost == null || unitcost.equals("")) {
					unitcost = "0";
				}
				
				getMboValue("UNITCOST").setValue(unitcost, 11L);
				
			}
			
		}
	}

}
