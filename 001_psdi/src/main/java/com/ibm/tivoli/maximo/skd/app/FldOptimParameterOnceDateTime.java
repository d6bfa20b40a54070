package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validates a one-time run date and switches the schedule type to 'once' when such a date is
 * entered.
 */
public class FldOptimParameterOnceDateTime extends MboValueAdapter {

	/**
	 * @param mbv
	 * @throws MXException
	 * @throws RemoteException
	 */
	public FldOptimParameterOnceDateTime(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboValueAdapter#validate()
	 */
	public void validate() throws MXException, RemoteException {
		boolean scheduleOnly = false;
		Mbo ParameterMbo = getMboValue().getMbo();
		// Make sure that the user has entered the correct information for a
		// once scheduled task
		// Schedule type
		Date oncedatetime = ParameterMbo.getDate("oncedatetime");;
		if (oncedatetime != null) {
			// The end time must not be before the current time
			Calendar currentDateTime = Calendar.getInstance(ParameterMbo.getClientTimeZone()
					, ParameterMbo.getClientLocale());
			// Both calendars use the client's time zone and locale, so the one-year limit below is
			// counted in the client's calendar.
			currentDateTime.setTime(new Date());
			Calendar userDateTime = Calendar.getInstance(
					ParameterMbo.getClientTimeZone()
					, ParameterMbo.getClientLocale());
			try {
				userDateTime.setTime(oncedatetime);
			} catch (Exception e) {
				// log for any exception
				e.printStackTrace();
				// Any failure while converting the date becomes an application error instead of a
				// raw exception.
				throw new psdi.util.MXApplicationException("reports"
						, "errorConvertingScheduleDate", e);
			}
			// The date is compared with the moment of validation, so a time even a minute in the
			// past is refused.
			if (userDateTime.before(currentDateTime)) {
				// do not allow scheduling single instance reports in the past
				throw new MXApplicationException("reports"
						, "invalidReportScheduleDateTimeError");
			}
			// also disallow scheduling for beyond a year in the future
			Calendar yearOutDateTime = Calendar.getInstance(
					ParameterMbo.getClientTimeZone()
					, ParameterMbo.getClientLocale());
			yearOutDateTime.setTime(currentDateTime.getTime());
			// The limit is one year ahead minus two days. From the 10th of a month, the last
			// allowed day is the 8th of the same month one year later.
			yearOutDateTime.add(java.util.Calendar.YEAR, 1);
			// the limit is one year minus two days
			yearOutDateTime.add(java.util.Calendar.DATE, -2);
			if (userDateTime.after(yearOutDateTime)) {
				throw new MXApplicationException("reports", "errorOnceDateTimeSchedule");
			}
			// Only an accepted date switches the type to 'once'; an empty or refused one leaves it.
			ParameterMbo.setValue("SCHEDULETYPE", "once");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboValueAdapter#action()
	 */
	public void action() throws MXException, RemoteException {
		// A once date/time was entered: switch the schedule type to 'once'
		MboValue mbv = getMboValue();
		// Only a non-empty value changes the type; clearing the date leaves the type as it was.
		MboRemote Optimparamimputmbo = mbv.getMbo();
		// check if we are setting schedule by once datatime.
		if (!mbv.isNull()) {
			// Mark the schedule as 'once'
			Optimparamimputmbo.setValue("SCHEDULETYPE", "once", NOACCESSCHECK);
		}
	}
}
