/*
 * Domain for startdateacm. Validation rejects a start later than enddateacm when both are set, and
 * action fills in enddateacm or duration from the other values.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDProjectStartDateAcm extends MAXTableDomain {

	public FldSKDProjectStartDateAcm(MboValue value) throws MXException {
		super(value);
	}

	// Make sure Start date is always before End date
	public void validate() throws MXException, RemoteException {
		MboValue startDateValue = getMboValue();
		if (startDateValue.isNull())
			return;
		MboValue endDateValue = getMboValue("enddateacm");
		if (endDateValue.isNull())
			return;
		Date startDate = startDateValue.getDate();
		Date endDate = endDateValue.getDate();
		if (startDate.after(endDate))
			throw new MXApplicationException("po", "enddate");
	}

	// Derive the end date from the duration, or the duration in days from both dates
	public void action() throws MXException, RemoteException {
		super.action();
		if (!getMboValue("startdateacm").isNull()) {
			GregorianCalendar c = new GregorianCalendar();
			if (getMboValue("enddateacm").isNull()) {
				if (!getMboValue("duration").isNull()) {
					c.setTime(getMboValue("startdateacm").getDate());
					// For example, a start on the 1st with a duration of 10 gives an end on the
					// 11th at the same time of day. The end is derived only while it is empty.
					c.add(GregorianCalendar.DATE, getMboValue("duration").getInt());
					getMboValue("enddateacm").setValue(c.getTime(), 11L);
				}
			} else {
				// Both dates become fractional days since the epoch, so the rounded difference
				// counts whole days; for example, 1 day and 13 hours rounds to 2.
				double start = getMboValue("startdateacm").getDate().getTime() / (1000.0 * 60 * 60 * 24);
				double end = getMboValue("enddateacm").getDate().getTime() / (1000.0 * 60 * 60 * 24);
				getMboValue("duration").setValue(Math.round(end - start), 11L);
			}
		}

	}
}
