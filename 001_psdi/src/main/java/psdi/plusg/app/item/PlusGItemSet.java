/*
 * Item set that builds PlusGItem rows in place of base items and takes all other behavior from
 * ItemSet.
 */
package psdi.plusg.app.item;

import java.rmi.RemoteException;

import psdi.app.item.ItemSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGItemSet
  extends ItemSet implements PlusGItemSetRemote
{
	private static final long serialVersionUID = 4919558074326891073L;

  public PlusGItemSet(MboServerInterface paramMboServerInterface)
    throws MXException, RemoteException
  {
    super(paramMboServerInterface);
  }
  
  /**
   * Rows built here are the PlusGItem instances that the regulation classes cast their owner to.
   */
  protected Mbo getMboInstance(MboSet paramMboSet) throws MXException, RemoteException {
	    return new PlusGItem(paramMboSet);
	}
}
