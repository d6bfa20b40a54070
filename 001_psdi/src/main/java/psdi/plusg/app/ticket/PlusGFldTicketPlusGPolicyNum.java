package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * PlusGFldTicketPlusGPolicyNum
 * 
 * Domain for plusgpolicynum field on tickets.
 * 
 *
 */

public class PlusGFldTicketPlusGPolicyNum extends MAXTableDomain
{

  /**
   * Constructor
   * 
   * @param mv
   * @throws MXException
   */
  public PlusGFldTicketPlusGPolicyNum(MboValue mv) throws MXException
  {

    super(mv);

    this.setRelationship("PLUSGPOLICY", "policynum = :plusgpolicynum");

    // Zombie MBOSets do not support restrictions that use bind variables
    if (!mv.getMbo().isZombie())
    {
      // Only policies whose status is a synonym of ACTIVE are listed; the filter is skipped on
      // zombie records.
      String restrict = "status in (" + this.getTranslator().toExternalList("PLUSGPOLICYSTATUS", "ACTIVE") + ")";
      this.setListCriteria(restrict);
    }

    // The lookup copies both the policy number and its id.
    this.setLookupKeyMapInOrder(new String[] { "plusgpolicynum", "plusgpolicyid" }, new String[] { "policynum", "plusgpolicyid" });

  }

  /**
   * action
   * 
   * Handler for field action
   */
  public void action() throws MXException, RemoteException
  {
    // if the value has been nulled then also clear out the related field in case the lookup is used again
    if (this.getMboValue().isNull())
    {
      // The id is cleared before the parent action runs, so a later lookup does not start from the
      // old policy.
      this.getMboValue().getMbo().setValueNull("plusgpolicyid");
    }
    super.action();
  }

}
