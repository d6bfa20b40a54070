/*
 * Line cost from the accepted quantity.
 */
package cpc.app.f_closing;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 驗收數量 計算明細金額(欄位檢查)
 */
public class FldClosingQty extends MboValueAdapter {

	public FldClosingQty(MboValue mbv) throws RemoteException,
			MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		double lineCost = 0;
		double unitCost = getMboValue("f_unitcost").getDouble();
		double ratio = getMboValue("F_RATIO").getDouble();
		// getMboValue() with no name is the field this action is attached to, read here as the
		// closing quantity.
		double closingQty = getMboValue().getDouble();
		double workRatio = getMboValue("F_WORK_RATIO").getDouble();
		// 驗收金額 = 單位成本 * 驗收數量 * 比例 * 工作量比例
		lineCost = unitCost * closingQty * ratio * workRatio;

		// An example: unit cost 200, quantity 3, F_RATIO 1 and F_WORK_RATIO 0.5 give 300. A ratio
		// of 0 gives a cost of 0. The result is written without an access check.
		getMboValue("f_linecost").setValue(lineCost,
				MboConstants.NOACCESSCHECK);

	}
}
