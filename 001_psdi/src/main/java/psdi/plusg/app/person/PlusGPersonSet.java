/*
 * Person collection that keeps the standard person set behaviour and changes only which record
 * class it creates.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.app.person.PersonSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPersonSet extends PersonSet 
  implements PlusGPersonSetRemote
{
  public PlusGPersonSet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    // Every row loaded or added through this set becomes a PlusGPerson.
    return new PlusGPerson(ms);
  }
}
