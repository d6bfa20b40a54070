/*
 * Handles a change to an incident flag on a ticket. After the base action runs, it rejects the
 * change if any ticket names this ticket as its global ticket. If the flag is now true, it clears
 * the regional, local and global flags and the global-ticket link, then locks them. If the flag is
 * false, it unlocks those same fields.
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

public class PlusGFldTkIsGlobalIncident extends MboValueAdapter
{
   public PlusGFldTkIsGlobalIncident(MboValue mbv)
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
      // The where clause is built from this ticket's own id and class, so any row found means
      // another ticket still points here.
      MboSetRemote rset = ticket.getMboSet("$TICKET", "TICKET", sqfRegional.format());
      if(!rset.isEmpty())
         throw new MXApplicationException("plusgtk", "HasLocalReference");
      // Values are cleared before the read-only flags are set. The false branch only unlocks the
      // fields and leaves their values as they are.
      if(getMboValue().getBoolean())
      {
         ticket.setValue("PLUSGISREGIONAL", false);
         ticket.setValue("PLUSGISLOCAL", false);
         ticket.setValue("ISGLOBAL", false);
         ticket.setValueNull("GLOBALTICKETID");
         ticket.setValueNull("GLOBALTICKETCLASS");
         ticket.setFieldFlag("PLUSGISREGIONAL", READONLY, true);
         ticket.setFieldFlag("PLUSGISLOCAL", READONLY, true);
         ticket.setFieldFlag("ISGLOBAL", READONLY, true);
         ticket.setFieldFlag("GLOBALTICKETID", READONLY, true);
         ticket.setFieldFlag("GLOBALTICKETCLASS", READONLY, true);
      }
      else
      {
         ticket.setFieldFlag("PLUSGISREGIONAL", READONLY, false);
         ticket.setFieldFlag("PLUSGISLOCAL", READONLY, false);
         ticket.setFieldFlag("ISGLOBAL", READONLY, false);
         ticket.setFieldFlag("GLOBALTICKETID", READONLY, false);
         ticket.setFieldFlag("GLOBALTICKETCLASS", READONLY, false);
      }
   }
}
