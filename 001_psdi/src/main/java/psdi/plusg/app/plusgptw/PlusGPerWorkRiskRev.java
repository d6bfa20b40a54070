/*
 * Business object for a risk review line. New rows are stamped with the current user's person ID
 * as enteredby and the server date as signoffdate. revitem is the number field and read-only after
 * save. hazverif and riskupdate each have a dependent auth attribute. canDelete refuses every row.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkRiskRevBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPerWorkRiskRev extends PlusGBasicStatelessMbo
  implements PlusGPerWorkRiskRevRemote
{
  public PlusGPerWorkRiskRev(MboSet ms)
    throws RemoteException
  {
    super(ms);
    super.characteristics.setNumberField("revitem");
    super.setFactoryClass(new PlusGPerWorkRiskRevBehaviorFactory());
    super.setUseMainRecordStatusForBehavior(true);
  }

  protected void setAttributesBehavior()
  {
    super.characteristics.getColumns().addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    super.characteristics.addReadonlyAfterSave("revitem");
  }

  public void add()
    throws MXException, RemoteException
  {
    super.add();
    // Both stamps are set with NOACCESSCHECK, so field access rules don't stop them.
    setValue("enteredby", getUserInfo().getPersonId(), NOACCESSCHECK);
    setValue("signoffdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
  }

  protected void setAttributeDependency()
  {
    // Makes hazverifauth depend on hazverif and riskupdateauth on riskupdate; how the dependency
    // acts is defined in the base characteristics.
    super.characteristics.putAttributeDependency("hazverif", "hazverifauth");
    super.characteristics.putAttributeDependency("riskupdate", "riskupdateauth");
  }

  protected void setDuplicableRelationships()
  {
  }

  public void canDelete()
    throws MXException, RemoteException
  {
    // The message parameters are the number field's title and this row's current value in it.
    String[] parms = { getMboValueInfoStatic(super.characteristics.getNumberField()).getTitle(), getMboValueData(super.characteristics.getNumberField()).getData() };

    if (BidiUtils.isBidiEnabled())
    {
      parms[0] = BidiUtils.buildAndPush(getName(), super.characteristics.getNumberField(), parms[0], getUserInfo().getLangCode());

      parms[1] = BidiUtils.buildAndPush(getName(), super.characteristics.getNumberField(), parms[1], getUserInfo().getLangCode());
    }
    // Thrown unconditionally, so super.canDelete is never reached and no risk review line passes
    // this check.
    throw new MXApplicationException("plusgptw", "lineCannotBeDeleted", parms);
  }
}
