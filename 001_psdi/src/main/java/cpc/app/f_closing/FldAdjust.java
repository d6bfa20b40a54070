/*
 * On its field's action, sets F_ADJUSTTOTAL to F_CLOSINGCOST plus F_ADJUST, e.g. 1000 + (-50) =
 * 950, writing without an access check.
 */
package cpc.app.f_closing;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 驗收明細調整金額(欄位檢查)
 */
public class FldAdjust extends MboValueAdapter {

	public FldAdjust(MboValue mbv) throws RemoteException,
			MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		getMboValue("F_ADJUSTTOTAL").setValue(
				getMboValue("F_CLOSINGCOST").getDouble()
						+ getMboValue("F_ADJUST").getDouble(),
				MboConstants.NOACCESSCHECK);
	}
}
