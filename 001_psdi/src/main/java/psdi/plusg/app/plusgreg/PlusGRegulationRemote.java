/*
 * Remote interface that exposes the regulation's ownership operations: taking ownership for the
 * current user, and setting the owner person or the owner group.
 */
package psdi.plusg.app.plusgreg;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGRegulationRemote
    extends MboRemote
{

    public abstract void ownership()
        throws RemoteException, MXException;

    public abstract void setOwner(String s)
        throws RemoteException, MXException;

    public abstract void setOwnerGroup(String s)
        throws RemoteException, MXException;
}
