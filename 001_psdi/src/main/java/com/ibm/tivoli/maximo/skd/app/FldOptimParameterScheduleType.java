/*
 * Keeps the optimization-parameter record consistent with its chosen schedule type whenever
 * SCHEDULETYPE changes. The value is compared ignoring case, so "ONCE" and "once" take the same
 * branch. A value matching none of immediate, once or recurring leaves every field and flag
 * unchanged. Each branch empties the inputs its type cannot use, then sets the required and
 * read-only flags, so a save only demands what that type needs.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldOptimParameterScheduleType extends MboValueAdapter {

	/**
	 * @param mbv
	 * @throws MXException
	 * @throws RemoteException
	 */
	public FldOptimParameterScheduleType(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboValueAdapter#action()
	 */
	public void action() throws MXException, RemoteException {
		// Clear the fields not used by the selected schedule type and
		// adjust the required and read-only flags accordingly.
		MboValue mbv = getMboValue();
		MboRemote Optimparamimputmbo = mbv.getMbo();
		// Immediate run: all schedule inputs and the e-mail address are emptied, so switching type
		// never carries stale schedule data forward.
		if (Optimparamimputmbo.getString("SCHEDULETYPE").equalsIgnoreCase("immediate")) {
			Optimparamimputmbo.setValueNull("ONCEDATETIME", 11L);
			Optimparamimputmbo.setValueNull("SCHEDULEPERIOD", 11L);
			Optimparamimputmbo.setValueNull("RECURRINGTIME", 11L);
			Optimparamimputmbo.setValueNull("SCHEDULE", 11L);
			Optimparamimputmbo.setValueNull("SCHEDULEDISP", 11L);
			Optimparamimputmbo.setValueNull("TOEMAILADDR", 11L);
			Optimparamimputmbo.setFieldFlag("ONCEDATETIME", MboConstants.REQUIRED, false);
			Optimparamimputmbo.setFieldFlag("SCHEDULE", MboConstants.REQUIRED, false);
			Optimparamimputmbo.setFieldFlag("SCHEDULEDISP", MboConstants.REQUIRED, false);
			// Refresh is forced off and locked, while the asynchronous option is unlocked in this
			// branch only.
			Optimparamimputmbo.setValue("SKDREFRESH", false, 11L);
			Optimparamimputmbo.setFieldFlag("SKDREFRESH", MboConstants.READONLY, true);
			Optimparamimputmbo.setFieldFlag("ASYNC", MboConstants.READONLY, false);
			// Matches the asynchronous-option listener: with async on, the address cleared above
			// becomes required again, so the user must re-enter it.
			if (Optimparamimputmbo.getBoolean("async")) {
				Optimparamimputmbo.setFieldFlag("TOEMAILADDR", MboConstants.REQUIRED, true);
			} else {
				Optimparamimputmbo.setFieldFlag("TOEMAILADDR", MboConstants.REQUIRED, false);
			}
		} else if (Optimparamimputmbo.getString("SCHEDULETYPE").equalsIgnoreCase("once")) {
			// Once: the recurring inputs are cleared and the once date and address become
			// mandatory; refresh stays editable, but async is forced off and locked.
			Optimparamimputmbo.setValueNull("SCHEDULEPERIOD", 11L);
			Optimparamimputmbo.setValueNull("RECURRINGTIME", 11L);
			Optimparamimputmbo.setValueNull("SCHEDULE", 11L);
			Optimparamimputmbo.setValueNull("SCHEDULEDISP", 11L);
			Optimparamimputmbo.setFieldFlag("ONCEDATETIME", MboConstants.REQUIRED, true);
			Optimparamimputmbo.setFieldFlag("SCHEDULE", MboConstants.REQUIRED, false);
			Optimparamimputmbo.setFieldFlag("SCHEDULEDISP", MboConstants.REQUIRED, false);
			Optimparamimputmbo.setFieldFlag("TOEMAILADDR", MboConstants.REQUIRED, true);
			Optimparamimputmbo.setFieldFlag("SKDREFRESH", MboConstants.READONLY, false);
			Optimparamimputmbo.setValue("ASYNC", false, 11L);
			Optimparamimputmbo.setFieldFlag("ASYNC", MboConstants.READONLY, true);
		} else if (Optimparamimputmbo.getString("SCHEDULETYPE").equalsIgnoreCase("recurring")) {
			// Recurring: only the once date is cleared, so an existing SCHEDULE and its display
			// text survive, and the schedule becomes the required input.
			Optimparamimputmbo.setValueNull("ONCEDATETIME", 11L);
			Optimparamimputmbo.setFieldFlag("SCHEDULE", MboConstants.REQUIRED, true);
			Optimparamimputmbo.setFieldFlag("SCHEDULEDISP", MboConstants.REQUIRED, false);
			Optimparamimputmbo.setFieldFlag("TOEMAILADDR", MboConstants.REQUIRED, true);
			Optimparamimputmbo.setFieldFlag("ONCEDATETIME", MboConstants.REQUIRED, false);
			Optimparamimputmbo.setValue("SKDREFRESH", false, 11L);
			Optimparamimputmbo.setFieldFlag("SKDREFRESH", MboConstants.READONLY, true);
			Optimparamimputmbo.setValue("ASYNC", false, 11L);
			Optimparamimputmbo.setFieldFlag("ASYNC", MboConstants.READONLY, true);
		}
	}
}
