/*
 * Set that creates PlusGPerWorkRevAct rows and guards adding to them. canAdd runs the base check,
 * then throws PerWorkRevActEdit when the owner is a PlusGPermitWorkRemote and the set is flagged
 * read-only. The message carries the owner's permit number and status, wrapped for bidi display
 * when that is enabled. Remote failures during the check are rethrown as MXSystemException.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGPerWorkRevActSet extends PlusGBasicMboSet
  implements PlusGPerWorkRevActSetRemote
{
  public PlusGPerWorkRevActSet(MboServerInterface ms)
    throws RemoteException
  {
    super(ms);
  }

  public void canAdd()
    throws MXException
  {
    // The base check runs first, so its errors are raised before the read-only one.
    super.canAdd();
    try
    {
      MboRemote mr = getOwner();
      if ((mr != null) && (mr instanceof PlusGPermitWorkRemote))
      {
        if (isFlagSet(READONLY))
        {
          Object[] parms = { mr.getString("permitworknum"), mr.getString("status") };
          if (BidiUtils.isBidiEnabled())
          {
            parms[0] = BidiUtils.buildAndPush(mr.getName(), "permitworknum", (String)parms[0], mr.getUserInfo().getLangCode());

            parms[1] = BidiUtils.buildAndPush(mr.getName(), "status", (String)parms[1], mr.getUserInfo().getLangCode());
          }
          throw new MXApplicationException("plusgptw", "PerWorkRevActEdit", parms);
        }

      }

    }
    catch (RemoteException e)
    {
      throw new MXSystemException("system", "remote", e);
    }
  }

  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    // Every row this set loads or adds is a PlusGPerWorkRevAct.
    return new PlusGPerWorkRevAct(ms);
  }
}
