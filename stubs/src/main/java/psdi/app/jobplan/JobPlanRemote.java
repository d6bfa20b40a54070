/*
 * Stand-in for the maintenance host's remote interface of a job plan record.
 */
package psdi.app.jobplan;

import psdi.mbo.StatefulMboRemote;

public interface JobPlanRemote extends StatefulMboRemote
{
	void componentAdded() throws psdi.util.MXException, java.rmi.RemoteException;
}
