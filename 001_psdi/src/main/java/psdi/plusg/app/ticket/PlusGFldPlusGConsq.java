package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This object is used as the list domain for the CONSQNUM field which
 * exists on both the incident and problem screens. (The status filter is used 
 * only when the associated MboSet is NOT a ZombieMboset.)
 */

public class PlusGFldPlusGConsq extends MAXTableDomain
{

  /**
   * The lookup fills three fields named from the attribute, e.g. CONSQNUM fills CONSQNUM,
   * CONSQNUMID and CONSQNUMSEVR from consqnum, plusgconsqid and severity.
   */
  public PlusGFldPlusGConsq(MboValue mv) throws MXException
  {

    super(mv);
    final String attributeName = this.getMboValue().getAttributeName();
    this.setRelationship("PLUSGCONSQ", "consqnum = :" + attributeName);

    // Zombie MBOSets do not support restrictions that use bind variables
    if (!mv.getMbo().isZombie())
    {
      String restrict = "status in (" + this.getTranslator().toExternalList("PLUSGCONSQSTATUS", "ACTIVE") + ")";
      this.setListCriteria(restrict);
    }
    this.setLookupKeyMapInOrder(new String[] { attributeName, attributeName + "id", attributeName + "sevr" }, new String[] { "consqnum", "plusgconsqid", "severity" });
    this.setErrorMessage("plusgIncident", "InvalidConsequnce");

  }

  // Method: initValue
  public void initValue() throws MXException, RemoteException
  {

    super.initValue();

    final String attributeName = this.getMboValue().getAttributeName();
    // The relationship is named after the attribute, so the number shown on load is re-read from
    // the consequence record; if none is found the stored value stays.
    MboRemote consq = this.getMboValue().getMbo().getMboSet(attributeName).getMbo(0);

    if (consq != null)
    {
      this.getMboValue().setValue(consq.getString("consqnum"), 11L);
    }

  }

  // Method: action
  public void action() throws MXException, RemoteException
  {
    super.action();
    // Clearing the number also clears the id and severity copied by the lookup, so they never
    // point at a consequence that is no longer chosen.
    if (this.getMboValue().isNull())
    {
      this.getMboValue().getMbo().setValueNull(this.getMboValue().getAttributeName() + "id");
      this.getMboValue().getMbo().setValueNull(this.getMboValue().getAttributeName() + "sevr");
    }
  }
}
