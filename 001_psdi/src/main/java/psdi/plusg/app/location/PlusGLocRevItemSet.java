/*
 * Set of location review items. getMboInstance builds each row as a PlusGLocRevItem, whose add
 * reads its ids from the review action that owns the set.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLocRevItemSet extends PlusGBasicMboSet
  implements PlusGLocRevItemSetRemote
{
  public PlusGLocRevItemSet(MboServerInterface ms)
    throws RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    return new PlusGLocRevItem(ms);
  }
}
