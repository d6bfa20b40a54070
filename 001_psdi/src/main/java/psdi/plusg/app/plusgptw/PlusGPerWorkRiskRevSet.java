/*
 * Set that always creates PlusGPerWorkRiskRev rows, so its rows inherit the delete refusal.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPerWorkRiskRevSet extends PlusGBasicMboSet
  implements PlusGPerWorkRiskRevSetRemote
{
  public PlusGPerWorkRiskRevSet(MboServerInterface ms)
    throws RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    return new PlusGPerWorkRiskRev(ms);
  }
}
