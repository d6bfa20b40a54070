package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set whose members are always Budget objects.
 */
public class BudgetSet extends MboSet implements BudgetSetRemote {
  /**
   * Constructs a BudgetSet object. 
   */
  public BudgetSet(MboServerInterface ms)
      throws RemoteException
  {
    super(ms);
  }
  /**
   * Returns a new Budget for this set.
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
  {
    return new Budget(ms);
  }
}
