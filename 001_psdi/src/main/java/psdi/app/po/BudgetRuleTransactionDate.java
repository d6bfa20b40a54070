/*
 * One transaction date column of a budget rule, numbered by sequence within the rule's set.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BudgetRuleTransactionDate extends Mbo implements BudgetRuleTransactionDateRemote {

	public BudgetRuleTransactionDate(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public String getRuleNumber() throws RemoteException, MXException {
		return getString(BUDGETRULENUM);
	}

	@Override
	public int getSequence() throws RemoteException, MXException {
		return getInt(SEQUENCE);
	}

	@Override
	public String getOrgID() throws RemoteException, MXException {
		return getString(ORGID);
	}

	@Override
	public String getAttributeName() throws RemoteException, MXException {
		return getString(ATTRIBUTENAME);
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		// The owner is cast to a rule. When it is present, the rule number is copied and the
		// sequence is set one above the highest in the set; because getSequenceMax returns 0 for
		// an empty set, the first date gets sequence 1.
		BudgetRuleRemote rule = (BudgetRuleRemote)getOwner();
		if ( rule != null ){
			setValue(BUDGETRULENUM, rule.getBudgetRuleNum());
		    setValue(SEQUENCE, 1 + ((BudgetRuleTransactionDateSetRemote)getThisMboSet()).getSequenceMax());
		}
	}
}
