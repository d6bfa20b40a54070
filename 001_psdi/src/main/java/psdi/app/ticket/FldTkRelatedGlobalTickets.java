/*
 * Fills the value of a saved global ticket with a comma-separated list of linked tickets, each
 * written as class and ticket id. The list starts with the top originator when that is a different
 * ticket, followed by each ticket in TKRELATEDTOGLOBAL.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * FldTkRelatedGlobalTickets Class
 *
 */
public class FldTkRelatedGlobalTickets extends MboValueAdapter {

	/**
	 * Constructor
	 * @param mbv
	 * @throws MXException
	 */
	public FldTkRelatedGlobalTickets(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	    public void initValue() throws MXException, RemoteException {

	        MboValue tickets = getMboValue();
	        String ticketStr = "";
	       
	        MboRemote tk = getMboValue().getMbo();
	        MboRemote temptk = null;
	        // New tickets and tickets that are not global keep whatever value they already had.
	        if((!tk.toBeAdded()) && tk.getBoolean("isglobal")){
	        	temptk = ((Ticket) tk).getTopOriginator();
		    if(!temptk.getString("class").equals(tk.getString("class")) || !temptk.getString("ticketid").equals(tk.getString("ticketid"))){
		    	ticketStr = temptk.getString("class") + " " + temptk.getString("ticketid");
		    }

	        MboSetRemote tksset = tk.getMboSet("TKRELATEDTOGLOBAL");
	       
	        temptk = tksset.getMbo(0);
	        // The loop ends when getMbo returns null. The comma is added only once the string is
	        // non-empty, so an originator "A 1" with related "B 2" and "C 3" gives "A 1,B 2,C 3".
	        for(int i=0; temptk != null; temptk = tksset.getMbo(i)){
	        	ticketStr = ticketStr + (ticketStr.length() > 0 ? "," : "") + temptk.getString("class") + " " + temptk.getString("ticketid");
	        	i++;
	        }
	        tickets.setValue(ticketStr);
	        }
	    }
	}
