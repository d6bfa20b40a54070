package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkTicketId;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldTkTicketId extends FldTkTicketId
{
   public PlusGFldTkTicketId(MboValue mbv)
      throws MXException
   {
      super(mbv);
   }

   /**
    * Resolves the app links of copied tickets based on the ticket class.
    * 
    * @see psdi.app.ticket.FldTkTicketId#getAppLink()
    */
   @Override
   public String[] getAppLink() throws MXException, RemoteException
   {
      // Superclass links are passed through the shared helper and resolved from the class
      // attribute.
      return PlusGCommon.getCopiedTicketsAppLinks("class", super.getAppLink(), getMboValue());
   }
   
   /**
    * If PLUSGISINVESTIG is true and TicketId is not null, throws an exception when an investigation
    * problem with the same ticket id already exists.
    * 
    * @throws MXException
    * @throws RemoteException
    * @see psdi.app.ticket.FldTkTicketId#validate()
    */
   public void validate() 
         throws MXException, RemoteException
   {
      super.validate();
      
      MboValue mbv = getMboValue();
      Mbo mbo = mbv.getMbo();
      // The duplicate check applies only when the id is set and PLUSGISINVESTIG is true. A null
      // flag is skipped like false.
      if(!mbv.isNull())
      {
         if(!mbo.isNull("PLUSGISINVESTIG"))
         {
            if(mbo.getBoolean("PLUSGISINVESTIG"))
            {
               // Searches PROBLEM for any investigation with this ticket id, bound from the
               // current record's ticketid.
               MboRemote dup = mbo.getMboSet("$PLUSG_DUPINV" + mbv.getString(), "PROBLEM", "ticketid = :ticketid and plusgisinvestig = :yes").getMbo(0);
               if(dup != null)
               {
                  Object[] params = new Object[1];
                  params[0] = mbv.getString();
                  // With bidirectional text enabled, the id is wrapped for the user's language
                  // before it goes into the message.
                  if (BidiUtils.isBidiEnabled()) 
                  {
                     params[0] = BidiUtils.buildAndPush("",
                                                     "",
                                                     (String)params[0],
                                                     mbo.getUserInfo().getLangCode());
                  }
                  throw new MXApplicationException("plusginv", "duplicateInvestigation", params);
               }
            }
         }
      }
   }
}
