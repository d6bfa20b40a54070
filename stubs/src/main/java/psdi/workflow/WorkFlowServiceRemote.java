/*
 * Stand-in for the maintenance host's remote interface of its workflow service.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface WorkFlowServiceRemote extends AppServiceRemote
{
	MboRemote initiateWorkflow(String processName, MboRemote mbo) throws MXException, RemoteException;
}
