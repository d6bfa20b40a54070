/*
 * Post-change task of an MOC work order, kept in step with a related PLUSGOPERACTION record and
 * rolled up into the owner's completion flag. New rows take wonum, orgid and siteid from a
 * PlusGMOC owner, and existing rows lock stdactnum. Copies skip the work order and sign-off
 * fields, and setAttributesNull clears the standard-action values. save adds or updates the
 * operator action and saves the row. It then sets plusgpostactcomp on the owner from the completed
 * flags of the tasks in this set.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

public class PlusGMOCPostList extends PlusGMOCCommon implements PlusGMOCPostListRemote
{
  public PlusGMOCPostList(MboSet set)
    throws RemoteException
  {
    super(set);
  }

  public void init()
    throws MXException
  {
    super.init();
    // Only rows being added may edit stdactnum; rows loaded from the database get it read-only.
    if (!toBeAdded())
      setFieldFlag("stdactnum", READONLY, true);

  }

  public void add()
    throws MXException, RemoteException
  {
    super.add();
    MboRemote owner = getOwner();

    if ((owner instanceof PlusGMOC))
    {
      setValue("wonum", owner.getString("wonum"), 11L);
      setValue("orgid", owner.getString("orgid"));
      setValue("siteid", owner.getString("siteid"));
    }
  }

  protected boolean skipCopyField(MboValueInfo info)
    throws RemoteException, MXException
  {
    // Names are matched ignoring case. Returning true leaves these five fields out when the record
    // is copied, so a copy starts without its work order number, completion or sign-off data.
    if ((info.getName().equalsIgnoreCase("WONUM")) || (info.getName().equalsIgnoreCase("COMPLETED")) || (info.getName().equalsIgnoreCase("SIGNOFFDATE")) || (info.getName().equalsIgnoreCase("ACTIONBY")) || (info.getName().equalsIgnoreCase("ACTIONBYGROUP")))
    {
      return true;
    }

    return false;
  }

  /**
   * Sets the action number, action by, sign-off date and standard action id to null
   * @throws MXException
   * @throws RemoteException
   */
  public void setAttributesNull()
    throws MXException, RemoteException
  {
    Set set = new TreeSet();
    set.add("STDACTNUM");
    set.add("ACTIONBY");
    set.add("SIGNOFFDATE");
    set.add("PLUSGSTDACTID");

    // Only attributes this object defines are nulled. Names are compared case-sensitively against
    // the upper-case set, and any name not in the set is left unchanged.
    for (Iterator attributes = getMboSetInfo().getAttributes(); attributes.hasNext(); )
    {
      String attributeName = ((MboValueInfo)attributes.next()).getAttributeName();

      if (set.contains(attributeName))
        setValueNull(attributeName);
    }
  }

  public void delete(long flags)
    throws MXException, RemoteException
  {
    super.delete(flags);

    MboSetRemote operActions = getMboSet("PLUSGOPERACTION");
    operActions.deleteAll(NOACCESSCHECK);
  }

  /**
   * If the task is being added, a default PlusGOperAction record is added as well.
   * If the task is modified, the related PlusGOperAction record is updated.
   * Afterwards the owning MOC is flagged when all remaining tasks are completed.
   */
  protected void save()
    throws MXException, RemoteException
  {
    MboSetRemote operActions = getMboSet("PLUSGOPERACTION");
    MboRemote operAction = null;

    if ((toBeAdded()) && (operActions.getSize() == 0))
    {
      operActions.add();
    } else if ((isModified()) && (!toBeDeleted()) && (!(getOwner() instanceof PlusGOperAction)))
    {
      operAction = operActions.getMbo(0);
      if (operAction != null)
        ((PlusGOperAction)operAction).update();
    }

    super.save();

    MboRemote owner = getOwner();

    if ((owner instanceof PlusGMOC))
    {
      MboSetRemote tasks = getThisMboSet();

      // An empty set leaves plusgpostactcomp unchanged on the owner.
      if (!tasks.isEmpty())
      {
        boolean allCompleted = true;

        int count = tasks.count();

        // The loop stops at the first task that is neither completed nor marked for deletion.
        // Example: A completed, B marked for deletion and not completed, C completed gives true;
        // if C were not completed, the result would be false.
        for (int i = 0; (allCompleted) && (i < count); i++)
        {
          MboRemote task = tasks.getMbo(i);

          if ((task.toBeDeleted()) || (task.getBoolean("completed")))
            continue;
          allCompleted = false;
        }

        owner.setValue("plusgpostactcomp", allCompleted);
      }
    }
  }
}
