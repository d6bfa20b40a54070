/*
 * Status handler for a stateful record: after the base status change it writes the new status and
 * its date onto the record it was built for.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PlusGShiftLogStatusHandler extends StatusHandler {

	private StatefulMbo parent = null;

	public PlusGShiftLogStatusHandler(StatefulMbo mbo) {
	      super(mbo);
	      parent = mbo;
	   }
	public void checkStatusChangeAuthorization(String newstatus)
			throws MXException, RemoteException {
		super.checkStatusChangeAuthorization(newstatus);
	}
	public void changeStatus(String currentstatus, String newstatus, Date statusdate, String memo)
			throws MXException, RemoteException {
		super.changeStatus(currentstatus, newstatus, statusdate, memo);
		// If the base change throws, these two writes never happen.
		parent.setValue("status", newstatus, 11L);
		parent.setValue("statusdate", statusdate, 11L);
		
	}
}
