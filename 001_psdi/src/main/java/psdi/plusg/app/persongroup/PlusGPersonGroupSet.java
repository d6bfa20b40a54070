/*
 * Person group collection that keeps the standard group set behaviour but overrides record
 * creation.
 */
package psdi.plusg.app.persongroup;

import java.rmi.RemoteException;

import psdi.app.persongroup.PersonGroupSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPersonGroupSet extends PersonGroupSet 
  implements PlusGPersonGroupSetRemote
{
  public PlusGPersonGroupSet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    // Every group loaded or added through this set becomes a PlusGPersonGroup and so gets its
    // extended canDelete check.
    return new PlusGPersonGroup(ms);
  }
}
