/*
 * Stand-in for the maintenance host's remote interface of a work order record.
 */
package psdi.app.workorder;

import psdi.mbo.StatefulMboRemote;

public interface WORemote extends StatefulMboRemote
{
	boolean isWOInEditHist() throws psdi.util.MXException, java.rmi.RemoteException;

	String getWOClassDescription(WORemote wo) throws psdi.util.MXException, java.rmi.RemoteException;

	boolean isApproved() throws psdi.util.MXException, java.rmi.RemoteException;
}
