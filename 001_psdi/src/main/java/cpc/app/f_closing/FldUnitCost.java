/*
 * Recomputes f_linecost when F_UNITCOST changes, using the record's current F_RATIO, f_closingqty
 * and F_WORK_RATIO; unlike FldF_Work_Ratio, it leaves WORK_TYPE and SPEC untouched.
 */
package cpc.app.f_closing;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 單位成本
 * 
 */
public class FldUnitCost extends MboValueAdapter {

	public FldUnitCost(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		double linecost = 0.00;

		double f_unitcost = this.getMboValue().getDouble();
		double ratio = this.getMboValue("F_RATIO").getDouble();
		double closingqty = this.getMboValue("f_closingqty").getDouble();
		double work_ratio = this.getMboValue("F_WORK_RATIO").getDouble();

		linecost = f_unitcost * closingqty * ratio * work_ratio;

		// NOACCESSCHECK lets the line cost be written even when that field is read-only to the
		// user.
		getMboValue("f_linecost").setValue(linecost, MboConstants.NOACCESSCHECK);

	}
}
