/*
 * Collection of certification records that overrides only record creation.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPersonCertSet extends MboSet 
  implements PlusGPersonCertSetRemote
{
  public PlusGPersonCertSet(MboServerInterface ms)
    throws RemoteException
  {
    super(ms);
  }
  
  /**
   * The framework calls this for each row, and it always builds a PlusGPersonCert, so every member
   * gets its add, delete and date rules.
   */
  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    return new PlusGPersonCert(ms);
  }
}
