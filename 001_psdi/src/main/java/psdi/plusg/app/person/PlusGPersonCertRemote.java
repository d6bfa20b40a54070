/*
 * Remote contract for a certification record, adding initFields to the standard record operations.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public abstract interface PlusGPersonCertRemote extends MboRemote
{
  public abstract void initFields()
    throws RemoteException, MXException;
}
