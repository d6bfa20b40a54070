/*
 * Field hook on the ratio column: whenever the ratio changes, LINECOST on the same record is
 * rewritten from UNITCOST, QUANTITY and the new ratio.
 */
package cpc.app.servrectrans;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_Ratio extends MboValueAdapter {

	public FldF_Ratio(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	/**
	 * Recalculates LINECOST as UNITCOST * QUANTITY * ratio.
	 */
	public void action() throws MXException, RemoteException {
		
		double lineCost = 0.00D;
		double ratio = getMboValue().getDouble();
		double unitCost = getMboValue("UNITCOST").getDouble();
		double quantity = getMboValue("QUANTITY").getDouble();
		lineCost = unitCost * quantity * ratio;
		// NOACCESSCHECK lets the write succeed even when LINECOST is read-only to the user; for
		// example, unit cost 2.5, quantity 4 and ratio 0.5 store 5.0.
		getMboValue("LINECOST").setValue(lineCost, NOACCESSCHECK);
		
	}
}
