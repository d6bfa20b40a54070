/*
 * Keeps F_MULTIPLEQTY equal to F_MULTIPLEFACTOR times ITEMQTY each time the item quantity action
 * runs, after the inherited action.
 */
package fpcc.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldJobMaterialItemQty extends psdi.app.jobplan.FldJobMaterialItemQty {

	public FldJobMaterialItemQty(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();

		MboRemote mobRemote = getMboValue().getMbo();
		String qtyField = "ITEMQTY";

		// Cleared first, so an unmodified value leaves the field null rather than holding an old
		// product; factor 2.5 and quantity 4 give 10.
		getMboValue("F_MULTIPLEQTY").setValueNull(NOACCESSCHECK);

		if (getMboValue().isModified()) {
			double mFactor = mobRemote.getDouble("F_MULTIPLEFACTOR");
			double itemQty = mobRemote.getDouble(qtyField);

			getMboValue("F_MULTIPLEQTY").setValue(mFactor * itemQty, 11L);
		}

	}

}
