/*
 * Cost field that recalculates the budget line's total fields after each change, once the
 * inherited action has run.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldBudgetCost extends MboValueAdapter {

	public FldBudgetCost() {
		super();
	}

	public FldBudgetCost(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		BudgetLineRemote line = (BudgetLineRemote)getMboValue().getMbo();
		line.calculateTotalFields();
	}
}
