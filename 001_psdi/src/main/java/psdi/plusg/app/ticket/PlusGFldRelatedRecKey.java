/*
 * Gives the drill-down application link for a related record key. The base link, the field value
 * and its record go to a shared helper that adjusts links for cloned ticket and work order
 * applications, in ticket-only mode.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.FldRelatedRecKey;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;
import psdi.plusg.util.PlusGUtil;

public class PlusGFldRelatedRecKey extends FldRelatedRecKey
{
    
    public PlusGFldRelatedRecKey(MboValue mv) throws MXException
    {
        super(mv);
    }
    
    //override to allow for WO related ticket or opposite
  public String[] getAppLink() throws MXException, RemoteException {

    String[] appLink = super.getAppLink();
 
    MboValue relRec = this.getMboValue();

    return (PlusGCommon.getClonedWOandTicketAppLinks("relatedrecclass", appLink,
        PlusGUtil.TICKET_ONLY, relRec, relRec.getMbo()));
  }

}
