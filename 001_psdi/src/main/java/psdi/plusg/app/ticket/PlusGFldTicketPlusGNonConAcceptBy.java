package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain for PLUSGNONCONACCBY. 
 * Records the person who accepted the non-conformance.
 *
 */

public class PlusGFldTicketPlusGNonConAcceptBy extends FldPersonID
{

  /**
   * Constructor
   * 
   * @param mv
   * @throws MXException
   */
  public PlusGFldTicketPlusGNonConAcceptBy(MboValue mv) throws RemoteException, MXException
  {

    // Adds nothing to the person id field; its required and read-only state is driven by
    // PlusGFldTicketPlusGNonConAccept.
    super(mv);

  }

}
