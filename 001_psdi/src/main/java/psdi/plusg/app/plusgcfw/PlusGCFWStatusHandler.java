/*
 * Status handler for PlusGCFW that allows any status change without an authorization check. After
 * the superclass processes a change, it writes the internal status and the change date back onto
 * the record.
 */
package psdi.plusg.app.plusgcfw;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PlusGCFWStatusHandler extends StatusHandler {
	private StatefulMbo parent;
	public PlusGCFWStatusHandler(StatefulMbo mbo) {
		super(mbo);
		parent = mbo;
	}
	
	public void checkStatusChangeAuthorization(String newStatus) throws MXException,
		RemoteException {
		// no authorization check for status changes
	}
	
	/**
	 * The field writes run only after the superclass succeeds. status receives the internal value,
	 * not the external one passed in.
	 */
	public void changeStatus(String external, String internal, Date changeDate,
			String memo) throws MXException, RemoteException {
		super.changeStatus(external, internal, changeDate, memo);
		parent.setValue("status", internal, 11);
		parent.setValue("statusdate", changeDate, 11);
	}
}
