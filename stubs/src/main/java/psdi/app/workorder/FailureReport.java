/*
 * Stand-in for the maintenance host's failure report line of a work order (FAILUREREPORT): one
 * level (problem, cause, remedy) of the failure hierarchy reported.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class FailureReport extends Mbo implements FailureReportRemote
{
	public FailureReport(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
