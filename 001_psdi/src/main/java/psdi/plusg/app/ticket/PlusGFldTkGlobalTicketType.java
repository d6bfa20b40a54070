/*
 * Validates a ticket's global ticket type: standard validation runs first, then the shared
 * global-field checks with the record and its set's application.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkGlobalTicketType;
import psdi.app.ticket.Ticket;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTkGlobalTicketType extends FldTkGlobalTicketType {

  public PlusGFldTkGlobalTicketType(MboValue mboValue) throws MXException {

    super(mboValue);

  }
  
  
  public void validate() throws MXException, RemoteException {
    
    MboSetRemote ticketSetRemote =this.getMboValue().getMbo().getThisMboSet();
 
    // This record is later cast to Ticket, so the field must sit on a ticket record.
    Mbo ticketMbo = this.getMboValue().getMbo();
    
    String app = ticketSetRemote.getApp();
    
    //call super
    super.validate();
    
    //call PLUSG validate fields
    new PlusGTicketCommon().validateGlobalFields((Ticket)ticketMbo,app); 
    
  }

}
