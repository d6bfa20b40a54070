/*
 * Set of budget rule associations in which getMboInstance makes every record it creates a
 * BudgetRuleAssociation.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BudgetRuleAssociationSet extends MboSet implements
		BudgetRuleAssociationSetRemote {

	public BudgetRuleAssociationSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BudgetRuleAssociation(ms);
	}

}
