package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * PlusGFldTicketPlusGItemNum
 * 
 * Domain for plusgitemnum field on tickets.
 * 
 *
 */

public class PlusGFldTicketPlusGItemNum extends MAXTableDomain
{

  /**
   * Constructor
   * 
   * @param mv
   * @throws MXException
   */
  public PlusGFldTicketPlusGItemNum(MboValue mv) throws MXException
  {

    super(mv);

    this.setRelationship("ITEM", "itemnum = :plusgitemnum");

    // Zombie MBOSets do not support restrictions that use bind variables
    if (!mv.getMbo().isZombie())
    {
      // The status is matched through the ITEMSTATUS synonym domain, so any status whose internal
      // value is ACTIVE counts, not just the literal value.
      String restrict = "exists (select 1 from synonymdomain where domainid = 'ITEMSTATUS' and maxvalue = 'ACTIVE' and value = status)";
      this.setListCriteria(restrict);
    }

    // The lookup copies both the item number and the item id.
    this.setLookupKeyMapInOrder(new String[] { "plusgitemnum", "plusgitemid" }, new String[] { "itemnum", "itemid" });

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
      // old item.
      this.getMboValue().getMbo().setValueNull("plusgitemid");
    }
    super.action();
  }

}
