/*
 * Storeroom field class that, after the standard storeroom action, looks up the INVBALANCES rows
 * for the record's item and the chosen location. With exactly one balance row, that row's BINNUM,
 * F_UN, F_CONDITIONCODE and F_EGNO are copied onto the record. With several rows, BINNUM is made
 * editable so the user can choose; with none, nothing changes.
 */
package cpc.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.FldMatUseTransStoreloc;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Extends StoreLoc default value binding with inventory balance defaults
 */
public class FldStoreLoc extends FldMatUseTransStoreloc {

	public FldStoreLoc(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}
	
	
	/**
	 * Default Binnum, Condition Code, F_UN, F_EGNO if Storeloc is only one balance
	 */
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		String itemnum = getMboValue("ITEMNUM").getString();
		String storeloc = getMboValue().getString();
		// The item and location are bound through SqlFormat, typed by the INVBALANCES ITEMNUM and
		// LOCATION columns, instead of being pasted into the where clause as text.
		SqlFormat sqf = new SqlFormat(getMboValue().getMbo(), "itemnum=:1 and location=:2");
		sqf.setObject(1, "INVBALANCES", "ITEMNUM", itemnum);
		sqf.setObject(2, "INVBALANCES", "LOCATION", storeloc);
		MboSetRemote invBalancesSet = getMboValue().getMbo().getMboSet(
				"$INVBALANCES",
				"INVBALANCES",
				sqf.format());
		if (!invBalancesSet.isEmpty()) {
			if (invBalancesSet.count()==1) {
				MboRemote invBalances = invBalancesSet.getMbo(0);
				String binnum = invBalances.getString("BINNUM");
				String f_un = invBalances.getString("F_UN");
				String f_egno = invBalances.getString("F_EGNO");
				String f_conditioncode = invBalances.getString("F_CONDITIONCODE");
				
				getMboValue("BINNUM").setValue(binnum, 11L);
				getMboValue("F_UN").setValue(f_un, 11L);
				getMboValue("F_CONDITIONCODE").setValue(f_conditioncode, 11L);
				getMboValue("F_EGNO").setValue(f_egno, 11L);
			} else {
				getMboValue("BINNUM").setFlag(READONLY, false);
			}
		}
	}

}
