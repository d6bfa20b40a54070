/*
 * Business object for a revision action row under a permit-work record. The constructor sets
 * stdactnum as the number field and marks plusgstdactid and stdactnum read-only after save. It
 * also registers the behavior factory, a PLUSGPERWORKREVITEM child relation and the columns left
 * out of duplicates. On add, the row takes plusgpermitworkid from a PlusGPermitWork owner.
 * canDelete refuses with PerWorkRevActEdit while the row is flagged read-only under a
 * PlusGPermitWorkRemote owner. Saving and deleting keep the related PLUSGOPERACTION rows in step
 * with this row.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkRevActBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGPerWorkRevAct extends PlusGBasicStatelessMbo
  implements PlusGPerWorkRevActRemote
{
	/**
	 * Factory passed to addChildren for the PLUSGPERWORKREVITEM relation; it is a separate
	 * instance from the one given to setFactoryClass.
	 */
	PlusGMboBehaviorFactory factory = null;
  public PlusGPerWorkRevAct(MboSet ms)
    throws RemoteException
  {
    super(ms);
    super.characteristics.setNumberField("stdactnum");
    super.characteristics.addReadonlyAfterSave("plusgstdactid");
    super.characteristics.addReadonlyAfterSave("stdactnum");
    super.setFactoryClass(new PlusGPerWorkRevActBehaviorFactory());
    super.setUseMainRecordStatusForBehavior(true);
		factory = new PlusGPerWorkRevActBehaviorFactory();
		super.characteristics.addChildren("PLUSGPERWORKREVITEM",factory);
		PlusGIAttributeList list = super.characteristics.getColumns();
		// These eight columns get NOT_DUPLICABLE: the parent key and the action-by, completion and
		// comment values.
		list.addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		list.addBehavior("ACTIONBYID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		list.addBehavior("ACTIONBY", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		list.addBehavior("ACTIONBYGROUPID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		list.addBehavior("ACTIONBYGROUP", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		list.addBehavior("COMPLETED", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		list.addBehavior("COMPLETEDDATE", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		list.addBehavior("COMMENTS", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
  }

  protected void setDuplicableRelationships()
  {
  }

  protected void setAttributesBehavior()
  {
    // yes, no and notapplicable are registered as one exclusive-OR group on actyorn; how the group
    // is enforced is left to the base characteristics.
    super.characteristics.addExclusiveORAttribute("actyorn", "yes");
    super.characteristics.addExclusiveORAttribute("actyorn", "no");
    super.characteristics.addExclusiveORAttribute("actyorn", "notapplicable");
  }

  protected void setAttributeDependency()
  {
  }

  /**
   * Copies the records selected in msr into this row's own set, passing plusgstdactid as the key
   * column to copySelectedRecord.
   */
  public void copyActions(MboSetRemote msr)
    throws RemoteException, MXException
  {
    PlusGBasicMboBO.copySelectedRecord(msr, getThisMboSet(), "plusgstdactid");
  }

  public void add()
    throws MXException, RemoteException
  {
    super.add();
    MboRemote mr = getOwner();
    // Only a PlusGPermitWork owner supplies the key; with any other owner, or none,
    // plusgpermitworkid keeps whatever value super.add left.
    if (mr instanceof PlusGPermitWork)
      setValue("plusgpermitworkid", mr.getString("plusgpermitworkid"), 11L);
  }

  public void canDelete()
    throws MXException, RemoteException
  {
    try
    {
      MboRemote mr = getOwner();
      if ((mr != null) && (mr instanceof PlusGPermitWorkRemote))
      {
        // The error carries the owner's permitworknum and status. When bidi is enabled, each value
        // is wrapped by buildAndPush with the owner's name, attribute and the user's language
        // code.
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
      // A RemoteException from the owner lookups becomes MXSystemException system/remote. The
      // MXApplicationException above is not caught here and passes straight out.
      throw new MXSystemException("system", "remote", e);
    }
    // Reached only when the owner check threw nothing.
    super.canDelete();
  }

  protected boolean skipCopyField(MboValueInfo mvi)
    throws RemoteException, MXException
  {
    // The attribute name is lowercased before comparing, so comments is never copied whatever its
    // case; every other field falls through to the base rule.
    if ("comments".equals(mvi.getAttributeName().toLowerCase()))
      return true;
    return super.skipCopyField(mvi);
  }

  public void delete(long accessModifier)
    throws MXException, RemoteException
  {
    super.delete(accessModifier);
    // The related PLUSGOPERACTION rows are deleted after this row is marked deleted, using
    // NOACCESSCHECK so their access rules don't stop it.
    getMboSet("PLUSGOPERACTION").deleteAll(NOACCESSCHECK);
  }

  protected void save()
    throws MXException, RemoteException
  {
    MboSetRemote operAct = getMboSet("PLUSGOPERACTION");
    MboRemote mboSetTemp = null;
    // A new row with an empty PLUSGOPERACTION set gets one related row added. Otherwise, a
    // modified row that is not being deleted updates the first related row, unless its owner is a
    // PlusGOperAction.
    if ((toBeAdded()) && (operAct.getSize() == 0))
      operAct.add();
    else if ((isModified()) && (!toBeDeleted()) && (!(getOwner() instanceof PlusGOperAction)))
    {
      // getMbo(0) returns null on an empty set, so an existing row with no related action is saved
      // without one.
      mboSetTemp = operAct.getMbo(0);
      if (mboSetTemp != null)
        ((PlusGOperAction)mboSetTemp).update();
    }
    // The base save runs last in every branch, after the related row has been added or updated.
    super.save();
  }
}
