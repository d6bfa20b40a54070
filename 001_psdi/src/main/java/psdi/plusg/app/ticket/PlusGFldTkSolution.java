package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkSolution;
import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTkSolution extends FldTkSolution
{
   public PlusGFldTkSolution(MboValue mbv) throws MXException
   {
      super(mbv);
   }

   /**
    * For tickets, sets the solution-identified flag according to whether a solution is entered.
    * @throws MXException
    * @throws RemoteException
    * @see psdi.app.ticket.FldTkSolution#action()
    */
   public void action() throws MXException, RemoteException 
   {	   
	  MboRemote mbo = getMboValue().getMbo();
	  
	  // Owners that are not tickets get neither the base action nor the flag update.
	  if (mbo instanceof TicketRemote) {
         
		   super.action();
      
		   // The flag is recomputed on every change, so clearing the solution resets it to false.
		   if (!getMboValue().isNull()) {
              mbo.setValue("plusgsolnident", true, 11L);
           }else{
              mbo.setValue("plusgsolnident", false, 11L);
           }
	  }
   }
}
