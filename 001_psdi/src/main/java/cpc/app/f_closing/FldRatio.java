/*
 * Recomputes f_linecost whenever F_RATIO changes, reading the other three factors from the same
 * record so the line cost stays in step with FldF_Work_Ratio and FldUnitCost.
 */
package cpc.app.f_closing;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 比率
 * 
 */
public class FldRatio extends MboValueAdapter {

	public FldRatio(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		double linecost = 0.00;

		double ratio = this.getMboValue().getDouble();
		double f_unitcost = this.getMboValue("f_unitcost").getDouble();
		double f_closingqty = this.getMboValue("f_closingqty").getDouble();
		double F_WORK_RATIO = this.getMboValue("F_WORK_RATIO").getDouble();

		// Unit cost 20, quantity 3, ratio 0.5 and work ratio 1 give a line cost of 30.
		linecost = f_unitcost * f_closingqty * ratio * F_WORK_RATIO;

		getMboValue("f_linecost").setValue(linecost, MboConstants.NOACCESSCHECK);
	}
}
