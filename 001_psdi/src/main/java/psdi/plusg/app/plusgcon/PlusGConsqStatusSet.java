/*
 * Persistent set of consequence status history rows; each row it creates is a PlusGConsqStatus,
 * which fills itself from the owning consequence.
 */
package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGConsqStatusSet extends MboSet
  implements PlusGConsqStatusSetRemote
{
  public PlusGConsqStatusSet(MboServerInterface ms)
    throws RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    return new PlusGConsqStatus(ms);
  }
}
