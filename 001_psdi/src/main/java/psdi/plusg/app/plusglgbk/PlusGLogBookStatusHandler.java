package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * Business logics for logging status changes on a Mbo and system update to the mbo. 
 * It uses the same status table defined by the logged Mbo;
 * It override methods in the class statushandler to support non-wf status change scenario;
 */
public class PlusGLogBookStatusHandler extends StatusHandler {

	
	private StatefulMbo parent = null;
	
	public PlusGLogBookStatusHandler(StatefulMbo parent)
	{
		super(parent);
		this.parent = parent;		
	}
	
	/**
	 * check for user authorization to change status of the mbo
	 */
	@Override
	public void checkStatusChangeAuthorization(String status) throws MXException, RemoteException
	{
		// no authorization is required
	}	
	
	/**
	 * change the status of the object, then copy the new status and status date onto the parent mbo.
	*/
	@Override
    public void changeStatus(String currentStatus, String newStatus, Date statusDate, String memo) throws MXException, RemoteException
	{		
		// set status on object
		// Note: we need to set NOACCESSCHECK flag, otherwise the FIELDPOLICY STATUS would prevent this from changing.
		super.changeStatus(currentStatus, newStatus, statusDate, memo);
				
		// Copies the new status and date onto the log book after the superclass call.
		// NOACCESSCHECK and the suppressed validation and actions stop read-only field flags from
		// blocking this write and keep it from triggering field logic.
		parent.setValue("status", newStatus, MboConstants.NOACCESSCHECK | MboConstants.NOFLAGS | MboConstants.NOVALIDATION_AND_NOACTION);
		parent.setValue("statusdate", statusDate, MboConstants.NOACCESSCHECK | MboConstants.NOFLAGS | MboConstants.NOVALIDATION_AND_NOACTION);
	}
}
