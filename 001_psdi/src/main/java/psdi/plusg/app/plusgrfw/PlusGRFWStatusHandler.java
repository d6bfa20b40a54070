/*
 * Status handler that PlusGRFW builds anew in each getStatusHandler call; changeStatus runs the
 * inherited change first, then writes the new status and date onto the RFW record with access
 * checks, validation and actions suppressed.
 */
package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PlusGRFWStatusHandler extends StatusHandler {
	
	/**
	 * The record passed to the inherited constructor, kept here so changeStatus can write status
	 * fields back to it.
	 */
	private StatefulMbo parent = null;
	
	public PlusGRFWStatusHandler(StatefulMbo parent) {
		super(parent);
		this.parent = parent;
	}

	@Override
	public void checkStatusChangeAuthorization(String arg0)
			throws MXException, RemoteException {
		// no additional authorization check
	}

	@Override
	public void changeStatus(String currentStatus, String status, Date statusDate,
			String memo) throws MXException, RemoteException {
		
		super.changeStatus(currentStatus, status, statusDate, memo);
		parent.setValue("status", status, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		parent.setValue("statusdate", statusDate, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		
	}
	
}
