/*
 * Bin-number field class for material-use transactions that, after the base action, fills unit,
 * condition code and F_EGNO from inventory balances. It needs item, storeroom and bin to be
 * non-empty. It then queries INVBALANCES for rows matching all three and copies the fields only
 * when exactly one row matches.
 */
package fpcc.app.inventory;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMatUseTransBinnum extends
		psdi.app.inventory.FldMatUseTransBinnum {

	public FldMatUseTransBinnum(MboValue mbo) throws MXException {
		super(mbo);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();

		String itemnum = getMboValue("ITEMNUM").getString();
		String storeloc = getMboValue("STORELOC").getString();
		String binnum = getMboValue().getString();

		if (!StringUtil.isEmpty(binnum) && !StringUtil.isEmpty(itemnum)
				&& !StringUtil.isEmpty(storeloc)) {
			// quotes are doubled so the values stay SQL literals
			MboSetRemote invBalancesSet = getMboValue().getMbo().getMboSet(
					"$INVBALANCES", "INVBALANCES",
					"itemnum='" + itemnum.replace("'", "''") + "' and location='" + storeloc.replace("'", "''")
							+ "' and BINNUM='" + binnum.replace("'", "''") + "' ");

			// With zero matching rows, or several, the three fields are left unchanged.
			if (!invBalancesSet.isEmpty() && invBalancesSet.count() == 1) {
				MboRemote invBalances = invBalancesSet.getMbo(0);

				String f_un = invBalances.getString("F_UN");
				String f_egno = invBalances.getString("F_EGNO");
				String f_conditioncode = invBalances
						.getString("F_CONDITIONCODE");

				// These writes skip the access check, validation and action, so they do not
				// trigger the target fields' own logic.
				getMboValue("F_UN").setValue(f_un, NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
				getMboValue("F_CONDITIONCODE").setValue(f_conditioncode,
						NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
				getMboValue("F_EGNO").setValue(f_egno, NOACCESSCHECK|NOVALIDATION_AND_NOACTION);
			}
		}

	}

}
