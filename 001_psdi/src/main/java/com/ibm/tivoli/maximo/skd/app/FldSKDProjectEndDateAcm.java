package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * FldSKDProjectEndDateAcm Validation check.
 */
public class FldSKDProjectEndDateAcm extends MAXTableDomain {

	/**
	 * Constructor for class
	 * 
	 * @param val
	 * @throws MXException
	 */
	public FldSKDProjectEndDateAcm(MboValue val) throws MXException {
		super(val);
	}

	/**
	 * Validation check method defintion
	 */
	public void validate() throws MXException, RemoteException {
		MboValue endDateValue = getMboValue();
		// If either date is empty there is nothing to compare. An end date equal to the start
		// passes.
		if (endDateValue.isNull()) {
			return;
		}
		if (getMboValue("startdateacm").isNull()) {
			return;
		}
		Date endDate = endDateValue.getDate();
		Date startDate = getMboValue("startdateacm").getDate();
		if (endDate.before(startDate)) {
			throw new MXApplicationException("po", "enddate");
		}
	}

	public void action() throws MXException, RemoteException {
		super.action();
		// With an end date: derive the start date from the duration when no
		// start date is set, otherwise recompute the duration in days
		if (!getMboValue("enddateacm").isNull()) {
			GregorianCalendar c = new GregorianCalendar();
			// With no start date, the start is derived as the end minus the duration in days. With
			// no duration, nothing changes.
			if (getMboValue("startdateacm").isNull()) {
				if (!getMboValue("duration").isNull()) {
					c.setTime(getMboValue("enddateacm").getDate());
					c.add(java.util.Calendar.DATE, -getMboValue("duration")
							.getInt());
					getMboValue("startdateacm").setValue(c.getTime(),
							11L);
				}
			} else {
				// With both dates set, the duration is the gap in days, rounded to the nearest
				// whole day. A 36-hour gap gives 2 and a 12-hour gap gives 1.
				double start = getMboValue("startdateacm").getDate().getTime()
						/ (24.0 * 60 * 60 * 1000);
				double end = getMboValue("enddateacm").getDate().getTime()
						/ (24.0 * 60 * 60 * 1000);
				getMboValue("duration").setValue(Math.round(end - start),
						11L);
			}
		}
	}
}
