/*
 * Persistent set of consequence records; its one override makes every row it creates a PlusGConsq,
 * so the record's status rules apply.
 */
package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGConsqSet extends MboSet implements PlusGConsqSetRemote
{
  public PlusGConsqSet(MboServerInterface ms)
    throws RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    return new PlusGConsq(ms);
  }
}
