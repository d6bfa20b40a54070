package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Domain for PLUSGNONCONACCEPT. 
 * When set, the "accepted by" field becomes required; otherwise it is
 * cleared and made read only.
 *
 */

public class PlusGFldTicketPlusGNonConAccept extends MboValueAdapter
{

  /**
   * Constructor
   * 
   * @param mv
   * @throws MXException
   */
  public PlusGFldTicketPlusGNonConAccept(MboValue mv) throws RemoteException, MXException
  {

    super(mv);

  }

  /**
   * Initialize the value for this field.
   */
  public void initValue() throws MXException, RemoteException
  {
    super.initValue();
    // Applied on load too, so a saved record shows the accepted-by field in the state that matches
    // the flag.
    this.setAcceptByField();
  }

  /**
   * Carries out required data processing when the value of this field is changed
   */
  public void action() throws MXException, RemoteException
  {
    // The accepted-by field is set up before the parent action runs.
    this.setAcceptByField();
    super.action();
  }

  /**
   * set the field properties of the "accepted by" field accordingly.
   * 
   * @throws MXException if business rules are broken
   */
  private void setAcceptByField() throws MXException, RemoteException
  {
    // Any non-zero value counts as accepted.
    if (this.getMboValue("plusgnonconaccept").getInt() != 0)
    {
      this.getMboValue("plusgnonconaccby").setRequired(true);
      this.getMboValue("plusgnonconaccby").setReadOnly(false);
    }
    else
    {
      this.getMboValue("plusgnonconaccby").setRequired(false);
      // Nulled with NOACCESSCHECK before being made read only, so clearing still goes through when
      // the field is already read only from an earlier call.
      this.getMboValue("plusgnonconaccby").setValueNull(MboConstants.NOACCESSCHECK);
      this.getMboValue("plusgnonconaccby").setReadOnly(true);
    }

  }
}
