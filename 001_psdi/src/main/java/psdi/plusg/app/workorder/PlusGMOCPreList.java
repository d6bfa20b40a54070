/*
 * Pre-change task of an MOC work order, paired with a related PLUSGOPERACTION record. It sets up
 * like the post list: new rows take wonum, orgid and siteid from a PlusGMOC owner, saved rows lock
 * stdactnum, and copies omit the work order and sign-off fields. delete also marks the related
 * operator actions for deletion. save adds or updates the first operator action before saving, but
 * unlike PlusGMOCPostList it sets no completion flag on the owner.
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

public class PlusGMOCPreList extends PlusGMOCCommon implements PlusGMOCPreListRemote
{
  public PlusGMOCPreList(MboSet set)
    throws RemoteException
  {
    super(set);
  }

  public void init()
    throws MXException
  {
    super.init();
    // stdactnum stays editable only while the row is new.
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
    // Returning true for any of these five names, matched ignoring case, keeps that field out of a
    // copied record.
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

    // Only attributes defined for this object and spelled exactly as in the upper-case set are
    // nulled.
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
   */
  protected void save()
    throws MXException, RemoteException
  {
    MboSetRemote operActions = getMboSet("PLUSGOPERACTION");
    MboRemote operAction = null;

    // The related operator action is created only when a new task has none. A changed task that is
    // not being deleted updates the first one instead, unless its owner is a PlusGOperAction.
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
  }
}
