/*
 * Work party attendee row under a permit-work record. attendee is the number field and the parent
 * key is not duplicable. save rejects a row that names neither a person ID nor an external person.
 * copyPeople copies the selected records into this set, keyed by personid.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkWorkPartyBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPerWorkWorkParty extends PlusGBasicStatelessMbo
  implements PlusGPerWorkWorkPartyRemote
{
  public PlusGPerWorkWorkParty(MboSet ms)
    throws RemoteException
  {
    super(ms);
    super.characteristics.setNumberField("attendee");
    super.setFactoryClass(new PlusGPerWorkWorkPartyBehaviorFactory());
    super.setUseMainRecordStatusForBehavior(true);
  }

  protected void setAttributesBehavior()
  {
    super.characteristics.getColumns().addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
  }

  protected void setAttributeDependency()
  {
  }

  protected void save()
    throws MXException, RemoteException
  {
    // Rows being deleted skip the check, so an incomplete row can still be removed; filling either
    // field is enough to pass.
    if ((!toBeDeleted()) && (isNull("personid")) && (isNull("externalperson")))
      throw new MXApplicationException("plusgptw", "personOrExternalPersonRequired");
    super.save();
  }

  protected void setDuplicableRelationships()
  {
  }

  public void copyPeople(MboSetRemote msr)
    throws RemoteException, MXException
  {
    // personid is the key column given to copySelectedRecord for the records selected in msr.
    PlusGBasicMboBO.copySelectedRecord(msr, getThisMboSet(), "personid");
  }
}
