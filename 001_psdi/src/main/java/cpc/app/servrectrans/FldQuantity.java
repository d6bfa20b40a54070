/*
 * Field hook on QUANTITY: each change rewrites LINECOST on the same record from UNITCOST, the new
 * quantity and F_RATIO.
 */
package cpc.app.servrectrans;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldQuantity extends MboValueAdapter {

	public FldQuantity(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	/**
	 * Recalculates LINECOST as UNITCOST * quantity * F_RATIO.
	 */
	public void action() throws MXException, RemoteException {
		
		double lineCost = 0.00D;
		double unitCost = getMboValue("UNITCOST").getDouble();
		double quantity = getMboValue().getDouble();
		double ratio = getMboValue("F_RATIO").getDouble();
		// The same product is computed by the UNITCOST and F_RATIO hooks, so LINECOST follows
		// whichever factor was edited last; quantity 3 at unit cost 10 with ratio 1.2 gives 36.
		lineCost = unitCost * quantity * ratio;
		getMboValue("LINECOST").setValue(lineCost, NOACCESSCHECK);
		
	}
}
