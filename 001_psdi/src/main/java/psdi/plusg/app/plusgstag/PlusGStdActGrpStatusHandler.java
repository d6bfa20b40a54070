/*
 * Status handler that runs the base change, then copies the new status and date onto the group
 * without access checks, validation or field actions, and applies no authorization check of its
 * own.
 */
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PlusGStdActGrpStatusHandler extends StatusHandler {

	private StatefulMbo parent = null;
	
	public PlusGStdActGrpStatusHandler(StatefulMbo smbo) {
		super(smbo);
		parent = smbo;
	}

	@Override
	public void changeStatus(String oldstate, String newstate, Date date, String memo) throws MXException,
			RemoteException {
		super.changeStatus(oldstate, newstate, date, memo);
		// Skipping validation and actions keeps the status field's own logic from running again on
		// this internal write.
		parent.setValue("status", newstate, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		parent.setValue("statusdate", date, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
	}

	/**
	 * Because this override is empty, the base authorization check is never reached for groups.
	 */
	@Override
	public void checkStatusChangeAuthorization(String newState) throws MXException, RemoteException {
		// do nothing
	}

}
