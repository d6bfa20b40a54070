/*
 * Business object for an item under a revision action. revitemnum is the number field and
 * read-only after save, the generic PlusGMboBehaviorFactory is used, and the parent key is not
 * duplicable. The revyorn values form an exclusive-OR group. add copies the action's keys from a
 * PlusGPerWorkRevAct owner. canDelete looks two levels up for a PlusGPermitWorkRemote and, on a
 * read-only row, raises the same error as the action.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGPerWorkRevItem extends PlusGBasicStatelessMbo
  implements PlusGPerWorkRevItemRemote
{
  public PlusGPerWorkRevItem(MboSet ms)
    throws RemoteException
  {
    super(ms);
    super.characteristics.setNumberField("revitemnum");
    super.characteristics.addReadonlyAfterSave("revitemnum");
    super.setUseMainRecordStatusForBehavior(true);
    super.setFactoryClass(new PlusGMboBehaviorFactory());
    super.characteristics.getColumns().addBehavior("PLUSGPERWORKREVACTID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
  }

  protected void setAttributesBehavior()
  {
    super.characteristics.addExclusiveORAttribute("revyorn", "yes");
    super.characteristics.addExclusiveORAttribute("revyorn", "no");
    super.characteristics.addExclusiveORAttribute("revyorn", "notapplicable");
  }

  protected void setDuplicableRelationships()
  {
  }

  protected void setAttributeDependency()
  {
  }

  public void add()
    throws MXException, RemoteException
  {
    super.add();
    MboRemote mr = getOwner();
    if (mr instanceof PlusGPerWorkRevAct)
    {
      // Both keys come from the owning action, so an item always shares its action's
      // plusgstdactid.
      setValue("plusgperworkrevactid", mr.getString("plusgperworkrevactid"), 11L);

      setValue("plusgstdactid", mr.getString("plusgstdactid"), 11L);
    }
  }

  public void canDelete()
    throws MXException, RemoteException
  {
    try
    {
      // The permit sits two levels up: item, then revision action, then permit work.
      MboRemote mr = getOwner().getOwner();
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
          // Uses the same message key as the action's own canDelete, so both levels report the
          // same error.
          throw new MXApplicationException("plusgptw", "PerWorkRevActEdit", parms);
        }

      }

    }
    catch (RemoteException e)
    {
      throw new MXSystemException("system", "remote", e);
    }
    // Runs only when no error was thrown above.
    super.canDelete();
  }
}
