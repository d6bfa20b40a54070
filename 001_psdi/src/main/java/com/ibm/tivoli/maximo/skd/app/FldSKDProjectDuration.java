package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * FldSKDProjectDuration updates end date, duration has changed.
 */

public class FldSKDProjectDuration extends MboValueAdapter {

	/**
	 * fldSKDProjectDuration constructor
	 * 
	 * @param mbv
	 * @throws MXException
	 */
	public FldSKDProjectDuration(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * action on the duration.
	 */
	public void action() throws MXException, RemoteException {
		MboRemote mboRemote = getMboValue().getMbo();
		// end date = start date + duration in days
		Date startDate = mboRemote.getDate("startdateacm");
		GregorianCalendar c = new GregorianCalendar();
		// Without a start date, the end date is left unchanged.
		if (startDate != null) {
			c.setTime(startDate);
			// The duration is added in whole calendar days in the JVM's default zone. For example,
			// 09:00 on the 1st plus 3 gives 09:00 on the 4th.
			c.add(Calendar.DATE, getMboValue().getInt());
			Date endDate = c.getTime();
			mboRemote.setValue("enddateacm", endDate,
					11L);
		}
	}
}
