/*
 * Monitored-budget record that deletes its associations and transaction-date records along with
 * itself. On validation before save, it requires as many associations as there are budget
 * variables.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class BudgetMonitored extends Mbo implements BudgetMonitoredRemote
{

	public BudgetMonitored(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void delete(long accessModifier) throws MXException, RemoteException
	{
		super.delete(accessModifier);
		// Both child sets are deleted with the same access modifier as this record.
		this.getMboSet(BUDGETVARS_ASSOCIATION).deleteAll(accessModifier);
		this.getMboSet(TRANSACTION_DATES).deleteAll(accessModifier);
	}

	public void appValidate() throws psdi.util.MXException, RemoteException
	{
		super.appValidate();
		if (this.toBeSaved())
		{
			// every budget variable must have an association
			MboSetRemote bVars = MXServer.getMXServer().getMboSet("BUDGETVARS", getUserInfo());
			// The variable set is opened for the current user and closed right after counting;
			// only counts are compared, so 4 variables with 3 associations throws assocMissing.
			int bvcount = bVars.count();
			bVars.close();
			int assocCount = this.getMboSet(BUDGETVARS_ASSOCIATION).count();
			if (bvcount != assocCount)
				throw new MXApplicationException("budget", "assocMissing");
		}
	}

}
