/*
 * Set of budget rules in which getMboInstance makes every record a BudgetRule, so the members
 * support the BudgetRuleRemote methods.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BudgetRuleSet extends MboSet implements BudgetRuleSetRemote {

	public BudgetRuleSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BudgetRule(ms);
	}

}
