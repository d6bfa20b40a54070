/*
 * Status handler for a stateful procedure record: changeStatus lets the inherited handler record
 * the change, then writes the new status and date onto the record itself.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PlusGProcedureStatusHandler extends StatusHandler {

	/**
	 * Kept as the concrete StatefulMbo so that changeStatus can write fields on the record after
	 * the inherited change.
	 */
	private StatefulMbo parent = null;

	public PlusGProcedureStatusHandler(StatefulMbo _stateful) {
		super(_stateful);
		parent = _stateful;
	}

	/**
	 * Empty override, so no authorization check runs before a status change.
	 */
	@Override
	public void checkStatusChangeAuthorization(java.lang.String status) throws MXException, java.rmi.RemoteException {
	}

	@Override
	public void changeStatus(String oldStatus, String newStatus, Date currentDate, String memo) throws MXException, java.rmi.RemoteException {
		// update status
		super.changeStatus(oldStatus, newStatus, currentDate, memo);

		// no validation, no action, no access check
		parent.setValue("status", newStatus, 11L);
		parent.setValue("statusdate", currentDate, 11L);

	}
}
