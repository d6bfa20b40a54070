/*
 * Whenever this field changes, recomputes F_MULTIPLEQTY as F_MULTIPLEFACTOR times the record's
 * quantity. The quantity is QUANTITY for CustServRecTrans and ITEMQTY otherwise.
 */
package fpcc.app.common;

import fpcc.app.labor.CustServRecTrans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 功能描述：虚拟字段
 */
public class FldF_MultipleFactor extends MboValueAdapter {
	public FldF_MultipleFactor(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote mobRemote = this.getMboValue().getMbo();
		// A zero here sets F_MULTIPLEFACTOR to 1; for example, factor 1 with ITEMQTY 5 gives
		// F_MULTIPLEQTY 5.
		if (getMboValue().getDouble() == 0){
			getMboValue("F_MULTIPLEFACTOR").setValue(1,11L);
		}
		// Cleared first, so it stays null when the field is unmodified.
		getMboValue("F_MULTIPLEQTY").setValueNull(NOACCESSCHECK);
		if (getMboValue().isModified()) {
			double mFactor = mobRemote.getDouble("F_MULTIPLEFACTOR");
			String qtyField = "ITEMQTY";
			if (mobRemote instanceof CustServRecTrans)
				qtyField = "QUANTITY";
			double itemQty = mobRemote.getDouble(qtyField);
			getMboValue("F_MULTIPLEQTY").setValue(mFactor * itemQty,11L);
		}
	}
}
