/*
 * Remote interface that exposes the group's read-only status test and its ownership setters, which
 * PlusGStdActInGrp uses in its delete check.
 */
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGStdActGrpRemote extends StatefulMboRemote {
	public abstract boolean isMboInReadOnlyStatus() throws RemoteException, MXException;
	public abstract void setOwner(String owner) throws RemoteException, MXException;
	public abstract void setOwnerGroup(String ownerGroup) throws RemoteException, MXException;
	public abstract void ownership() throws RemoteException, MXException;
}
