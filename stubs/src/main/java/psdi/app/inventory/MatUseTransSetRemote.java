/*
 * Stand-in for the maintenance host's remote interface of a set of issues and returns of material.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface MatUseTransSetRemote extends MboSetRemote
{
	void copyInvReserveSet(MboSetRemote invReserveSet) throws MXException, RemoteException;
}
