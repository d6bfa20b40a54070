/*
 * Spare-part set that creates CustSparePart records and limits where rows may be added. The owner
 * must be an item, asset or CustF_AMMI record, and an item owner must not be rotating.
 */
package fpcc.app.sparepart;

import fpcc.app.f_ammi.CustF_AMMIRemote;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.SparePartSet;
import psdi.app.item.ItemRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustSparePartSet extends SparePartSet
{
  private static final long serialVersionUID = 1L;

  public CustSparePartSet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  /**
   * Every record that this set creates or fetches is a CustSparePart, which carries the add,
   * delete, auto-add and duplicate logic.
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new CustSparePart(ms);
  }

  public void canAdd() throws MXException
  {
    try
    {
      MboRemote owner = getOwner();
      // A null owner, or any owner outside the three allowed types, throws asset/sparePartNoAdd;
      // the inherited canAdd is not called.
      if ((owner == null) || ((!(owner instanceof ItemRemote)) && (!(owner instanceof AssetRemote)) && (!(owner instanceof CustF_AMMIRemote))))
      {
        throw new MXApplicationException("asset", "sparePartNoAdd");
      }

      // Only item owners get the rotating check; assets and F_AMMI owners pass once the type test
      // succeeds.
      if (owner instanceof ItemRemote) {
        ItemRemote itemMbo = (ItemRemote)owner;

        if (itemMbo.isRotating())
          throw new MXApplicationException("asset", "sparePartNoAddRotating");
      }
    }
    catch (RemoteException localRemoteException)
    {
    }
  }
}
