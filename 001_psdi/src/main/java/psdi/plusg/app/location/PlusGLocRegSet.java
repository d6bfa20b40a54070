/*
 * Set of location regulation rows; getMboInstance makes each row a PlusGLocReg, which reads its
 * location from the set's owner.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLocRegSet extends MboSet implements PlusGLocRegSetRemote
{
    public PlusGLocRegSet(MboServerInterface msi) throws RemoteException
  {
    super(msi);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
  {
    return new PlusGLocReg(ms);
  }
}
