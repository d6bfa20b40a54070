/*
 * Storeroom field class for material-use transactions that, after the base action, looks up
 * INVBALANCES for the item at the entered storeroom. When exactly one balance row exists, it
 * copies that row's bin, unit, condition code and F_EGNO onto the transaction. When several exist,
 * it makes BINNUM editable so a bin can be entered.
 */
package fpcc.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.FldMatUseTransStoreloc;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldStoreLoc extends FldMatUseTransStoreloc {
	public FldStoreLoc(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
			String itemnum = getMboValue("ITEMNUM").getString();
			String storeloc = getMboValue().getString();

			// quotes are doubled so the values stay SQL literals
			MboSetRemote invBalancesSet = getMboValue().getMbo().getMboSet(
					"$INVBALANCES", "INVBALANCES",
					"itemnum='" + itemnum.replace("'", "''") + "' and location='" + storeloc.replace("'", "''") + "'");
			// With no balance row nothing changes, so BINNUM keeps its earlier value and read-only
			// state.
			if (!invBalancesSet.isEmpty()) {
				if (invBalancesSet.count() == 1) {
					MboRemote invBalances = invBalancesSet.getMbo(0);

					String binnum = invBalances.getString("BINNUM");
					String f_un = invBalances.getString("F_UN");
					String f_egno = invBalances.getString("F_EGNO");
					String f_conditioncode = invBalances.getString("F_CONDITIONCODE");

					// Writing BINNUM without action keeps BINNUM's own field action from running
					// on this copy.
					getMboValue("BINNUM").setValue(binnum, NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
					getMboValue("F_UN").setValue(f_un, NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
					getMboValue("F_CONDITIONCODE").setValue(f_conditioncode,NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
					getMboValue("F_EGNO").setValue(f_egno, NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
				} else {
					getMboValue("BINNUM").setFlag(READONLY, false);
				}
			}

	}
}
