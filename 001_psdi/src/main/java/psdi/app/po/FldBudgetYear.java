/*
 * Year field that must be positive when set and that excludes FINANCIALPERIOD.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldBudgetYear extends MboValueAdapter {

	public FldBudgetYear(MboValue mbv) {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {
		super.validate();
		if (getMboValue().isNull()) {
			return;
		}
		// Zero and negative years are rejected; for example 0 fails and 2 passes.
		if (getMboValue().getInt() <= 0){
			throw new MXApplicationException("budget", "invalidYear");
		}

	}

	public void action() throws MXException, RemoteException {
		super.action();
		// A cleared year makes the period required. A set year empties the period with NOACTION,
		// so the period's own action does not run and clear YEAR back.
		if (getMboValue().isNull()) {
			getMboValue("FINANCIALPERIOD").setFlag(REQUIRED, true);
		}
		else {
			getMboValue().setFlag(REQUIRED, true);
			getMboValue("FINANCIALPERIOD").setValueNull(NOACTION);
			getMboValue("FINANCIALPERIOD").setFlag(REQUIRED, false);
		}
	}

}
