/*
 * Remote interface of the transaction date set, exposing the builder of the period where clause
 * and the highest sequence number, used when dates are added.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface BudgetRuleTransactionDateSetRemote extends MboSetRemote {

	public String createWhereClauseForPeriod(Period period, String transactionObject) throws RemoteException, MXException;

	public int  getSequenceMax() throws RemoteException, MXException;
}
