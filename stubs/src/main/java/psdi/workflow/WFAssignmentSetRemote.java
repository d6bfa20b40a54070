/*
 * Stand-in for the maintenance host's remote interface of a set of workflow assignments.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface WFAssignmentSetRemote extends MboSetRemote
{
	void getInboxAssignments() throws MXException, RemoteException;
}
