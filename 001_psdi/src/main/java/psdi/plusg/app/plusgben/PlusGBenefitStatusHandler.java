package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * StatusHandler records status changes against the Benefit.
 */

public class PlusGBenefitStatusHandler 
    extends StatusHandler 
{	

    private StatefulMbo parent;

    public PlusGBenefitStatusHandler(StatefulMbo mbo)
    {
    	super(mbo);
    	parent = mbo;
    }

	@Override
    public void checkStatusChangeAuthorization(String status)
	    throws MXException, RemoteException 
	{
		// No authorization check for benefit status changes
	}
	
	
	/**
     * Set status and statusdate for the provided Mbo.
     */
	@Override
	public void changeStatus(String currentStatus, String newStatus, Date newStatusDate, String memo) throws MXException, RemoteException
    {
        super.changeStatus(currentStatus, newStatus, newStatusDate, memo);
        parent.setValue("status", newStatus, 11L);
        parent.setValue("statusdate", newStatusDate, 11L);
    }
}
