/*
 * Limits a ticket's person field to active people flagged as technical authorities. The typed
 * value is validated against PERSON by personid, and personid is copied back into the field when a
 * lookup row is picked.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * PlusGFldTicketPlusGTechAuth
 * 
 * Domain for the technical auth on a procedure
 * 
 *
 */

public class PlusGFldTicketPlusGTechAuth extends MAXTableDomain
{

  /**
   * Constructor
   * 
   * @param mv
   * @throws MXException
   */
  public PlusGFldTicketPlusGTechAuth(MboValue mv) throws RemoteException, MXException
  {
    super(mv);
    
    final String attributeName = this.getMboValue().getAttributeName();
    
    this.setLookupKeyMapInOrder(new String[] { attributeName }, 
                                new String[] { "personid" });
    
    this.setRelationship("PERSON", "personid = :" + attributeName);

    // Define the list of allowed values
    Mbo mbo = mv.getMbo();
    // The external PERSONSTATUS values that map to ACTIVE are joined into the in list below.
    String activeValues = this.getTranslator().toExternalList("PERSONSTATUS",
                                                          "ACTIVE", mbo);

    String restrict =
      "status in (" + activeValues + ") and plusgtechauthority = :yes";
    this.setListCriteria(new SqlFormat(restrict).format());

  }

}
