/*
 * Field hook on UNITCOST: each change rewrites LINECOST on the same record from the new unit cost,
 * QUANTITY and F_RATIO.
 */
package cpc.app.servrectrans;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldUnitcost extends MboValueAdapter {

	public FldUnitcost(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	/**
	 * Recalculates LINECOST as unit cost * QUANTITY * F_RATIO.
	 */
	public void action() throws MXException, RemoteException {
		
		double lineCost = 0.00D;
		double unitCost = getMboValue().getDouble();
		double quantity = getMboValue("QUANTITY").getDouble();
		double ratio = getMboValue("F_RATIO").getDouble();
		lineCost = unitCost * quantity * ratio;
		// The write skips access checks, so it still lands when LINECOST is read-only; unit cost
		// 8, quantity 2 and ratio 0.75 give 12.
		getMboValue("LINECOST").setValue(lineCost, NOACCESSCHECK);
		
	}
}
