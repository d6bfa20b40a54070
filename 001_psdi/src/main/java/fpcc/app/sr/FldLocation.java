/*
 * Location field on a ticket. After the inherited location handling, it copies the asset/location
 * priority, failure code and cost center from the LOCATION relationship onto the ticket, or clears
 * all three when the location is emptied.
 */
package fpcc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTKLoc;
import psdi.app.ticket.Ticket;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLocation extends FldTKLoc
{
    private static final String RELATION_LOCATION = "LOCATION";

    public FldLocation(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboValue locMboValue = getMboValue();
        Ticket tkMbo = (Ticket) getMboValue().getMbo();
        if(locMboValue.isNull())
        {
            resetWo(tkMbo);
            return;
        } else
        {
        	// Dotted paths read through the LOCATION relationship of the new value; NOACCESSCHECK
        	// lets the ticket take them even where those fields are read-only.
        	tkMbo.setValue("F_ASSETLOCPRIORITY", tkMbo.getString(RELATION_LOCATION + "." + "LOCPRIORITY"), NOACCESSCHECK);
            tkMbo.setValue("FAILURECODE", tkMbo.getString(RELATION_LOCATION + "." + "FAILURECODE"), NOACCESSCHECK);
            tkMbo.setValue("F_COSTCENTER", tkMbo.getString(RELATION_LOCATION + "." + "F_COSTCENTER"), 11L);
            return;
        }
    }

    /**
     * Clears the same three fields the action copies; it works on whatever record is passed in,
     * which here is the ticket itself.
     */
    public void resetWo( MboRemote woMboRemote)
        throws MXException, RemoteException
    {
    	woMboRemote.setValueNull("F_ASSETLOCPRIORITY", NOACCESSCHECK);
    	woMboRemote.setValueNull("FAILURECODE", NOACCESSCHECK);
    	woMboRemote.setValueNull("F_COSTCENTER", 11L);        
    }
}
