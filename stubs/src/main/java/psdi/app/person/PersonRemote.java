/*
 * Stand-in for the maintenance host's remote interface of a person record.
 */
package psdi.app.person;

import psdi.mbo.StatefulMboRemote;

public interface PersonRemote extends StatefulMboRemote
{
	java.util.Date getDateTo() throws psdi.util.MXException, java.rmi.RemoteException;

	java.util.List<psdi.mbo.MboRemote> getAvailableMboList(java.util.Date workDate, String orgId, psdi.app.common.AvailCalc availCalc)
			throws psdi.util.MXException, java.rmi.RemoteException;
}
