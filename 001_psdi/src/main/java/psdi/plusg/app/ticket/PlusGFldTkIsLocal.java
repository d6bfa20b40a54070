/*
 * Handles a change to the local flag on a ticket. After the base action runs, it looks for any
 * ticket whose global ticket id and class equal this ticket's id and class. If one exists, it
 * throws a local-reference error, so the change fails while that ticket still points here.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldTkIsLocal extends MboValueAdapter
{
   public PlusGFldTkIsLocal(MboValue mbv)
   {
      super(mbv);
   }
   
   public void action() throws MXException, RemoteException 
   {
      super.action();
      Mbo ticket = getMboValue().getMbo();
      // -- check to see if I have a reference to me as a global record
      SqlFormat sqfRegional = new SqlFormat(ticket.getUserInfo(), "globalticketid = :1 and globalticketclass=:2");
      sqfRegional.setObject(1, "TICKET", "globalticketid", ticket.getString("ticketid"));
      sqfRegional.setObject(2, "TICKET", "globalticketclass", ticket.getString("class"));
      MboSetRemote rset = ticket.getMboSet("$TICKET", "TICKET", sqfRegional.format());
      if(!rset.isEmpty())
         throw new MXApplicationException("plusgtk", "HasLocalReference");
   }
}
