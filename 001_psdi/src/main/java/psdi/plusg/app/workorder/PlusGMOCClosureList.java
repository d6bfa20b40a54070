/*
 * Closure list record of an MOC work order, built on PlusGBasicStatelessMbo and kept in step with
 * a related PLUSGOPERACTION record. The constructor sets up the column characteristics, installs
 * PlusGMOCClosureListBehaviorFactory and tells the base to drive behaviors from the main record's
 * status. add copies workorderid from a PlusGMOC owner. delete also removes the related operator
 * actions. save creates or updates the first operator action before the record itself is saved.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGMOCClosureListBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

public class PlusGMOCClosureList extends PlusGBasicStatelessMbo implements PlusGMOCClosureListRemote
{
  public PlusGMOCClosureList(MboSet set)
    throws RemoteException
  {
    super(set);

    // stdactnum is handled as a number field, and both it and plusgstdactid are registered as
    // read-only once the record has been saved.
    this.characteristics.setNumberField("stdactnum");
    this.characteristics.addReadonlyAfterSave("plusgstdactid");
    this.characteristics.addReadonlyAfterSave("stdactnum");
    setFactoryClass(new PlusGMOCClosureListBehaviorFactory());
    setUseMainRecordStatusForBehavior(true);


    PlusGIAttributeList columns = this.characteristics.getColumns();

    // these attributes are not carried over when a record is duplicated
    columns.addBehavior("WORKORDERID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("PLUSGRISKASSESSID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("ACTIONBYID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("ACTIONBY", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("ACTIONBYGROUPID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("ACTIONBYGROUP", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("COMPLETED", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("COMPLETEDDATE", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    columns.addBehavior("COMMENTS", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
  }

  /**
   * The three hooks below are empty, so no relationships, attribute behaviors or dependencies are
   * registered through them; the duplication rules come from the constructor.
   */
  protected void setDuplicableRelationships()
  {
  }

  protected void setAttributesBehavior()
  {
  }

  protected void setAttributeDependency()
  {
  }

  /**
   * Copies the selected records of the given set into this set, matched on plusgstdactid.
   * @param source
   */
  public void copyActions(MboSetRemote source)
    throws RemoteException, MXException
  {
    PlusGBasicMboBO.copySelectedRecord(source, getThisMboSet(), "plusgstdactid");
  }

  public void add()
    throws MXException, RemoteException
  {
    super.add();
    MboRemote owner = getOwner();

    // Only a PlusGMOC owner supplies workorderid; under any other owner the field keeps its
    // default.
    if ((owner instanceof PlusGMOC))
      setValue("workorderid", owner.getString("workorderid"), 11L);
  }

  public void delete(long flags)
    throws MXException, RemoteException
  {
    super.delete(flags);

    // This runs after super.delete, so every related operator action is marked for deletion along
    // with this record, using NOACCESSCHECK.
    MboSetRemote operActions = getMboSet("PLUSGOPERACTION");
    operActions.deleteAll(NOACCESSCHECK);
  }

  protected void save()
    throws MXException, RemoteException
  {
    MboSetRemote operActions = getMboSet("PLUSGOPERACTION");
    MboRemote operAction = null;

    // A new record that has no operator action yet gets one added. Otherwise, for a changed record
    // that is not being deleted, only the first related operator action is updated. That update is
    // skipped when this record's owner is a PlusGOperAction.
    if ((toBeAdded()) && (operActions.getSize() == 0))
    {
      operActions.add();
    } else if ((isModified()) && (!toBeDeleted()) && (!(getOwner() instanceof PlusGOperAction)))
    {
      // If the related set is empty there is nothing to update, which the null test covers.
      operAction = operActions.getMbo(0);
      if (operAction != null) {
        ((PlusGOperAction)operAction).update();
      }

    }

    super.save();
  }
}
