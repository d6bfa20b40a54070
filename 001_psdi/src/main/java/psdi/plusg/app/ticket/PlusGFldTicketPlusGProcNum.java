/*
 * Validates and looks up a ticket's procedure number through the PLUSGPROCEDURE relationship,
 * listing only active procedures unless the record is a zombie. A lookup copies procnum and
 * plusgprocedureid together. initValue shows the related procedure's number, and clearing the
 * field also clears the stored id before the base action runs.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * PlusGFldTicketPlusGProcNum
 * 
 * Domain for Procedure field
 * 
 *
 */

public class PlusGFldTicketPlusGProcNum extends MAXTableDomain
{

  /**
   * Constructor
   * 
   * @param mv
   * @throws MXException
   */
  public PlusGFldTicketPlusGProcNum(MboValue mv) throws MXException
  {

    super(mv);

    this.setRelationship("PLUSGPROCEDURE", "procnum = :plusgprocnum");

    // Zombie MBOSets do not support restrictions that use bind variables
    if (!mv.getMbo().isZombie())
    {
      String restrict = "status in (" + this.getTranslator().toExternalList("PLUSGPROCSTATUS", "ACTIVE") + ")";
      this.setListCriteria(restrict);
    }

    this.setLookupKeyMapInOrder(new String[] { "plusgprocnum", "plusgprocedureid" }, new String[] { "procnum", "plusgprocedureid" });

  }

  // Method: initValue
  public void initValue() throws MXException, RemoteException
  {

    super.initValue();
    // Only the first related procedure is used; if none is found, the value left by
    // super.initValue stays.
    MboRemote procedure = this.getMboValue().getMbo().getMboSet("PLUSGPROCEDURE").getMbo(0);
    if (procedure != null)
    {
      this.getMboValue().setValue(procedure.getString("procnum"), 11L);
    }

  }

  // Method: action
  public void action() throws MXException, RemoteException
  {
    if (this.getMboValue().isNull())
    {
      this.getMboValue().getMbo().setValueNull("plusgprocedureid");
    }
    super.action();
  }

}
