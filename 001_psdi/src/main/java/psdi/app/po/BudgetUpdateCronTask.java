/*
 * Scheduled task that loads approved budgets and calls updateBudget on each one. The budgets can
 * be narrowed by organization, by site and by a comma-separated list of budget numbers. The set is
 * saved once at the end. Any failure is logged rather than rethrown, and the set is closed in
 * every case.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.app.system.CrontaskParamInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class BudgetUpdateCronTask extends SimpleCronTask {

	public BudgetUpdateCronTask() {
		super();
	}

	@Override
	public void cronAction() {
		if (isShutdown()) return;
		BudgetSetRemote budgets = null;
		try {
			budgets = (BudgetSetRemote)MXServer.getMXServer().getMboSet("BUDGET", this.getRunasUserInfo());
			String orgId = this.getParamAsString("orgid");
			String siteId = this.getParamAsString("siteid");
			String budgetnum = this.getParamAsString("budgets");
			// Empty or null parameters add no filter.
			if (orgId!=null && orgId.length() > 0) {
				budgets.setQbe("ORGID", orgId);
			}
			if (siteId!=null && siteId.length() > 0) {
				budgets.setQbe("SITEID", siteId);
			}
			if (budgetnum!=null &&  budgetnum.length() > 0) {
				String[] budgetnums = null;
				// The text is split only when the first comma is past position zero; for example
				// "B1,B2" becomes two values, while ",B1" stays as one value.
				if (budgetnum.indexOf(',')>0) {
					budgetnums = budgetnum.split(",");
				} else {
					budgetnums = new String[] { budgetnum };
				}
				budgets.setQbe("budgetnum", budgetnums);
			}
			// The status filter uses every external status value that the translator maps to the
			// internal APPR value for this site and organization.
			String[] statuses = MXServer.getMXServer().getMaximoDD().getTranslator().getExternalValues(BudgetRemote.STATUS_LISTNAME, "APPR", siteId, orgId);
			budgets.setQbe("STATUS", statuses); 
			BudgetRemote budget = null;
			int i=0;
			// getMbo returns null past the last record, which ends the walk from index zero.
			while (true) {
				budget = (BudgetRemote)budgets.getMbo(i++);
				if (budget == null) break;
				budget.updateBudget();
			}
			budgets.save();
		} catch (Exception e) {
			this.getCronTaskLogger().error(e);
		} finally {
			if (budgets != null) {
				try {
					budgets.close();
				} catch (Exception e) {
					this.getCronTaskLogger().error(e);
				}
			}
		}
	}

	@Override
	public CrontaskParamInfo[] getParameters() throws MXException,
			RemoteException {
		// Each row holds the parameter name, its description key in the budget message group, and
		// a default value; an empty default means no filter.
		String[][] params = {
			{"orgid", "budgetcronorgid", ""},
			{"siteid", "budgetcronsiteid", ""},
			{"budgets", "budgetcronbudgets", ""}
		};
		CrontaskParamInfo[] ret = new CrontaskParamInfo[params.length];
		for (int i=0; i<params.length; i++) {
			ret[i] = new CrontaskParamInfo();
			ret[i].setName(params[i][0]);
			ret[i].setDescription("budget", params[i][1]);
			ret[i].setDefault(params[i][2]);
		}
		return ret;
	}

}
