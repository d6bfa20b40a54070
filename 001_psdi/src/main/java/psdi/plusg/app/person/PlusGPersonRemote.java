/*
 * Remote contract for a person record that joins the standard person interface with PlusGIBasicMbo
 * and adds permit copying and authority flag setup.
 */
package psdi.plusg.app.person;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.app.person.PersonRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public abstract interface PlusGPersonRemote extends PersonRemote, PlusGIBasicMbo
{
  public abstract void copyPermits(MboSetRemote mboset)
    throws MXException, RemoteException;
  
  public abstract void initAuthorityFlags()
    throws RemoteException, MXException;
}
