package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field for the incident global flag. The regional, local and global scope fields and the
 * global-ticket link are tied to it.
 */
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
      // When set, the other scope flags and the global-ticket link are cleared and their field
      // flags set. When unset, the same flags are lifted.
      if(getMboValue().getBoolean())
      {
         ticket.setValue("PLUSGISREGIONAL", false);
         ticket.setValue("PLUSGISLOCAL", false);
         ticket.setValue("ISGLOBAL", false);
         ticket.setValueNull("GLOBALTICKETID");
         ticket.setValueNull("GLOBALTICKETCLASS");
         ticket.setFieldFlag("PLUSGISREGIONAL", 7L, true);
         ticket.setFieldFlag("PLUSGISLOCAL", 7L, true);
         ticket.setFieldFlag("ISGLOBAL", 7L, true);
         ticket.setFieldFlag("GLOBALTICKETID", 7L, true);
         ticket.setFieldFlag("GLOBALTICKETCLASS", 7L, true);
      }
      else
      {
         ticket.setFieldFlag("PLUSGISREGIONAL", 7L, false);
         ticket.setFieldFlag("PLUSGISLOCAL", 7L, false);
         ticket.setFieldFlag("ISGLOBAL", 7L, false);
         ticket.setFieldFlag("GLOBALTICKETID", 7L, false);
         ticket.setFieldFlag("GLOBALTICKETCLASS", 7L, false);
      }
      // -- check to see if I have a reference to me as a global record
      SqlFormat sqfRegional = new SqlFormat(ticket.getUserInfo(), "globalticketid = :1 and globalticketclass=:2");
      sqfRegional.setObject(1, "TICKET", "globalticketid", ticket.getString("ticketid"));
      sqfRegional.setObject(2, "TICKET", "globalticketclass", ticket.getString("class"));
      MboSetRemote rset = ticket.getMboSet("$TICKET", "TICKET", sqfRegional.format());
      if(!rset.isEmpty())
         throw new MXApplicationException("plusgtk", "HasLocalReference");
   }
}
