/*
 * Reacts to the rolling flag. When it is true, schedule becomes required, startdateacm and
 * enddateacm become read-only, and an empty schedule gets DEFAULT_ROLLING_SCHEDULE. When it is
 * false, these flags are lifted and schedule is cleared.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSKDProjectRolling extends MboValueAdapter {

	/**
	 * Comma-separated schedule string applied when rolling is switched on and no schedule is set.
	 */
	public static final String DEFAULT_ROLLING_SCHEDULE = "1d,0,0,0,*,*,*,*,*,*";

	public FldSKDProjectRolling(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();

		getMboValue("schedule").setFlag(REQUIRED, getMboValue().getBoolean());
		getMboValue("startdateacm").setFlag(READONLY, getMboValue().getBoolean());
		getMboValue("enddateacm").setFlag(READONLY, getMboValue().getBoolean());

		if (!getMboValue().getBoolean()) {
			//if non-rolling, blank out schedule
			getMboValue("schedule").setValueNull(11L);
		} else if (getMboValue("schedule").isNull()) {
			//if rolling, and schedule is null, set default (every day)
			getMboValue("schedule").setValue(DEFAULT_ROLLING_SCHEDULE, 11L);
		}

	}
}
