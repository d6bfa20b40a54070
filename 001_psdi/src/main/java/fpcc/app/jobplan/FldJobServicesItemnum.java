/*
 * Item number field for job services. Its lookup lists ITEM rows where F_SERVTYPE is 'S' or
 * ITEMTYPE is 'ITEM'. After each change it clears F_CATEGORY and copies the chosen item's IN19
 * into UNITCOST.
 */
package fpcc.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldJobServicesItemnum extends psdi.app.jobplan.FldJobServicesItemnum {

	public FldJobServicesItemnum(MboValue mbv) throws MXException {
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		setRelationship("ITEM", "itemnum = :" + thisAttr);
		setListCriteria("F_SERVTYPE='S' or ITEMTYPE='ITEM' ");
		String[] map = { "itemsetid", "itemnum", "f_category" };
		// One array serves as both source and target keys, so itemsetid, itemnum and f_category
		// map across under the same names, in that order.
		setLookupKeyMapInOrder(map, map);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		// Cleared on every change, even when the new item number is null.
		getMboValue("F_CATEGORY").setValueNull(NOACCESSCHECK);
		
		if (!getMboValue().isNull()) {
			// Single quotes are doubled so that an item number containing one still forms a valid
			// literal; if no item matches, UNITCOST keeps its old value.
			MboSetRemote itemSet = getMboValue().getMbo()
					.getMboSet("$ITEM", "ITEM", "ITEMNUM='" + getMboValue().getString().replace("'", "''") + "'");

			if (!itemSet.isEmpty()) {
				MboRemote item = itemSet.getMbo(0);

				String unitcost = item.getString("IN19");

				// A null or empty IN19 is stored as "0".
				if (unitcost == null || unitcost.equals("")) {
					unitcost = "0";
				}

				getMboValue("UNITCOST").setValue(unitcost, 11L);

			}

		}
	}

}
