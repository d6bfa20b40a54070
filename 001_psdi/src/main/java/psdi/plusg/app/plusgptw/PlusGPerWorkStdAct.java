/*
 * Standard action line under a permit-work record. stdactnum is the number field and read-only
 * after save, and the parent key is not duplicable. Like the revision action, it keeps related
 * PLUSGOPERACTION rows in step. Deleting removes all of them; saving a new row that has none adds
 * one. Saving a modified row updates the first related row unless the owner is a PlusGOperAction.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkStdActBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

public class PlusGPerWorkStdAct extends PlusGBasicStatelessMbo
  implements PlusGPerWorkStdActRemote
{
  public PlusGPerWorkStdAct(MboSet ms)
    throws RemoteException
  {
    super(ms);
    super.characteristics.setNumberField("stdactnum");
    super.setFactoryClass(new PlusGPerWorkStdActBehaviorFactory());
    super.setUseMainRecordStatusForBehavior(true);
  }

  protected void setAttributesBehavior()
  {
    super.characteristics.getColumns().addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    super.characteristics.addReadonlyAfterSave("stdactnum");
  }

  protected void setDuplicableRelationships()
  {
  }

  protected void setAttributeDependency()
  {
  }

  public void delete(long accessModifier)
    throws MXException, RemoteException
  {
    super.delete(accessModifier);
    // Related rows are deleted with NOACCESSCHECK after this row is marked for deletion.
    getMboSet("PLUSGOPERACTION").deleteAll(NOACCESSCHECK);
  }

  protected void save()
    throws MXException, RemoteException
  {
    MboSetRemote operAct = getMboSet("PLUSGOPERACTION");
    MboRemote mboSetTemp = null;
    // Example: an edited existing row with two related actions updates only the one at index 0.
    if ((toBeAdded()) && (operAct.getSize() == 0))
      operAct.add();
    else if ((isModified()) && (!toBeDeleted()) && (!(getOwner() instanceof PlusGOperAction)))
    {
      mboSetTemp = operAct.getMbo(0);
      if (mboSetTemp != null)
        ((PlusGOperAction)mboSetTemp).update();
    }
    super.save();
  }
}
