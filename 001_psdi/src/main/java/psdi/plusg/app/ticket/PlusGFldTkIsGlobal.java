/*
 * Blocks a change to the ticket's global flag while any other ticket still names this ticket as
 * its global ticket. It does this by searching for tickets whose global ticket id and class equal
 * this ticket's id and class, and throwing an error if any are found.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkIsGlobal;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldTkIsGlobal extends FldTkIsGlobal
{
    public PlusGFldTkIsGlobal(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
    }

    public void action()
        throws MXException, RemoteException
    {
        // -- check to see if I have a reference to me as a global record
        Mbo ticket = getMboValue().getMbo();
        SqlFormat sqfRegional = new SqlFormat(ticket.getUserInfo(), "globalticketid = :1 and globalticketclass=:2");
        sqfRegional.setObject(1, "TICKET", "globalticketid", ticket.getString("ticketid"));
        sqfRegional.setObject(2, "TICKET", "globalticketclass", ticket.getString("class"));
        MboSetRemote rset = ticket.getMboSet("$TICKET", "TICKET", sqfRegional.format());
        if(!rset.isEmpty())
            throw new MXApplicationException("ticket", "HasReference");
        
        // Reached only when no ticket refers to this one, so the inherited action never runs while
        // such a reference remains.
        super.action();
    }
}
