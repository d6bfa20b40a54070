/*
 * Remote contract for the stateful policy record. Child rows and sets call isMboInReadOnlyStatus
 * to decide whether they may be added, deleted or edited.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGPolicyRemote extends StatefulMboRemote
{
    boolean isMboInReadOnlyStatus()
    throws RemoteException, MXException;

    void ownership()
    throws RemoteException, MXException;

    void setOwner(String s)
    throws RemoteException, MXException;

    void setOwnerGroup(String s)
    throws RemoteException, MXException;
}
