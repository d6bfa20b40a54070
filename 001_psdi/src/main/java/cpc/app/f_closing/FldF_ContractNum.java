/*
 * When its field changes, this looks up PURCHVIEW rows for the closing's F_CONTRACTNUM and copies
 * F_COSTNUM from the first row found onto the closing. With no match, F_COSTNUM keeps its previous
 * value.
 */
package cpc.app.f_closing;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 契約案號改變時,由PURCHVIEW帶入F_COSTNUM
 */
public class FldF_ContractNum extends MboValueAdapter {

	public FldF_ContractNum(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();

		// The record owning this field must be a CustClosing or the cast fails.
		CustClosing closing = (CustClosing) getMboValue().getMbo();
		SqlFormat sqf = new SqlFormat(closing, "CONTRACTNUM = :1");
		sqf.setObject(1, "PURCHVIEW", "CONTRACTNUM",
				closing.getString("F_CONTRACTNUM"));
		MboSetRemote itemSet = getMboValue().getMbo().getMboSet("$PURCHVIEW",
				"PURCHVIEW",
				sqf.format());
		if (!itemSet.isEmpty()) {
			MboRemote mboRemote = itemSet.getMbo(0);
			// Only the first PURCHVIEW row is used when several share the contract number.
			closing.setValue("F_COSTNUM", mboRemote.getString("F_COSTNUM"),
					11L);
		}
	}
}
