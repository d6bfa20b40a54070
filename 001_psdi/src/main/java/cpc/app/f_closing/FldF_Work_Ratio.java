/*
 * When the work ratio changes, clears WORK_TYPE and SPEC. It then recomputes f_linecost as unit
 * cost × closing quantity × F_RATIO × this work ratio, which is the same product FldRatio and
 * FldUnitCost write when their own fields change.
 */
package cpc.app.f_closing;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 工作比率
 * 
 */
public class FldF_Work_Ratio extends MboValueAdapter {

	public FldF_Work_Ratio(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		double linecost = 0.00;

		getMboValue("WORK_TYPE").setValueNull(MboConstants.NOACCESSCHECK);
		getMboValue("SPEC").setValueNull(MboConstants.NOACCESSCHECK);

		double f_work_ratio = this.getMboValue().getDouble();
		double f_closingqty = this.getMboValue("f_closingqty").getDouble();
		double F_RATIO = this.getMboValue("F_RATIO").getDouble();
		double f_unitcost = this.getMboValue("F_UNITCOST").getDouble();

		// For example, unit cost 10, quantity 5, ratio 0.8 and work ratio 1.5 give 60; any factor
		// of zero makes the line cost zero.
		linecost = f_unitcost * f_closingqty * F_RATIO * f_work_ratio;

		getMboValue("f_linecost").setValue(linecost, MboConstants.NOACCESSCHECK);

	}
}
