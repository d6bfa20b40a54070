/*
 * Remote interface of the budget line set, exposing only line creation from another record.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface BudgetLineSetRemote extends MboSetRemote
{
	public void createLineFromMbo(MboRemote srcMbo, String srcCodeFieldName, String srcDescFieldName)
			throws RemoteException, MXException;
}
