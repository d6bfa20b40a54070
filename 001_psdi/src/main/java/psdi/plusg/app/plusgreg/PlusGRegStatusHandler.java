package psdi.plusg.app.plusgreg;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * This class implements the logic when the regulation status changes, copying the new status and status date onto the parent record.
 * 
 */
public class PlusGRegStatusHandler extends StatusHandler
{
	private StatefulMbo parent = null;
	
	public PlusGRegStatusHandler(StatefulMbo mbo) 
	{ 
		super(mbo);
		parent = mbo;
	}
	
    /**
     * Provide a stub override that performs no authorization checking.
     * @param newStatus the new status that to be changed to
     * @throws MXException
     */
    public void checkStatusChangeAuthorization(String newStatus)
            throws MXException, RemoteException {
        // authorization not checked
    }
    
    public void changeStatus(String oldstatus, String newstatus, Date statusdate, String memo) throws MXException, RemoteException
    {
    	super.changeStatus(oldstatus, newstatus, statusdate, memo);
    	parent.setValue("status", newstatus, 11L);
        parent.setValue("statusdate", statusdate, 11L);
    }	
}
