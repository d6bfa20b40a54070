/*
 * Lookup field for a financial period, limited to the record's organization; the financial period
 * and YEAR exclude each other.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldBudgetFinancialPeriod extends MAXTableDomain {

	public FldBudgetFinancialPeriod(MboValue mbv) {
		super(mbv);
		String targetKeys[] = { "FINANCIALPERIOD", "ORGID" };
		String sourceKeys[] = { "financialperiod", "orgid" };
		setRelationship("FINANCIALPERIODS", "financialperiod=:financialperiod and orgid=:orgid");
		setListCriteria("orgid = :orgid");
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
		setErrorMessage("budget", "invalidFinancialPeriod");
	}

	public void action() throws MXException, RemoteException {
		super.action();
		// Clearing the period makes YEAR required. Setting the period makes the period required,
		// empties YEAR without running YEAR's action and drops YEAR's requirement.
		if (getMboValue().isNull()) {
			getMboValue("YEAR").setFlag(REQUIRED, true);
		}
		else {
			getMboValue().setFlag(REQUIRED, true);
			getMboValue("YEAR").setValueNull(NOACTION);
			getMboValue("YEAR").setFlag(REQUIRED, false);
		}
	}

}
