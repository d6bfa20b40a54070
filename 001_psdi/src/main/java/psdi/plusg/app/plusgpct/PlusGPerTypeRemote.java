/*
 * Remote interface that exposes to clients the owner actions of PlusGPerType on top of the
 * stateful status methods; setOwner and setOwnerGroup skip access checks.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGPerTypeRemote extends StatefulMboRemote
{
	public void ownership() throws RemoteException, MXException;
	
	public void setOwner(String owner) throws RemoteException, MXException;
	
	public void setOwnerGroup(String ownergroup) throws RemoteException, MXException;
}
