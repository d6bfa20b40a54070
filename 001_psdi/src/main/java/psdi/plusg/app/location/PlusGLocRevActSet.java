/*
 * Set of location review actions that builds each row as a PlusGLocRevAct and refuses new rows
 * when the set is read-only under a location owner. canAdd runs the base checks first, then raises
 * the same LocRevActEdit message that the row uses in canDelete, with the owner's location and
 * status as arguments.
 */
package psdi.plusg.app.location;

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

public class PlusGLocRevActSet extends PlusGBasicMboSet
  implements PlusGLocRevActSetRemote
{
  public PlusGLocRevActSet(MboServerInterface ms)
    throws RemoteException
  {
    super(ms);
  }
  public void canAdd()
    throws MXException
  {
    super.canAdd();
    try
    {
      MboRemote owner = getOwner();
      if ((owner != null) && ((owner instanceof PlusGLocationRemote)))
      {
        // Here the read-only flag is the set's rather than a row's, so the check applies before
        // any row exists.
        boolean ibmLocAvailable = isFlagSet(READONLY);
        if (ibmLocAvailable)
        {
          Object[] objArray = { owner.getString("location"), owner.getString("status") };
          if (BidiUtils.isBidiEnabled())
          {
            objArray[0] = BidiUtils.buildAndPush(owner.getName(), "location", (String)objArray[0], owner.getUserInfo().getLangCode());
            objArray[1] = BidiUtils.buildAndPush(owner.getName(), "status", (String)objArray[1], owner.getUserInfo().getLangCode());
          }

          throw new MXApplicationException("plusgloc", "LocRevActEdit", objArray);
        }
      }
    }
    catch (RemoteException rex)
    {
      // RemoteException has to be wrapped because canAdd declares only MXException.
      throw new MXSystemException("system", "remote", rex);
    }
  }
  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    return new PlusGLocRevAct(ms);
  }
}
