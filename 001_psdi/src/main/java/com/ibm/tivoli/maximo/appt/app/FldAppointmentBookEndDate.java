package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class is to used to validate that the end date of a appointment book is
 * always greater than the start date.
 *
 */
public class FldAppointmentBookEndDate extends MAXTableDomain
{
  public FldAppointmentBookEndDate(MboValue mbv) throws MXException
  {
    super(mbv);
  }

  /**
   * Do the validation mentioned above.
   */
  public void validate() throws MXException, RemoteException
  {
    MboValue endDateValue = getMboValue();
    if (endDateValue.isNull())
    {
      return;
    }
    // A missing end or start date skips every check, including the calendar range check below.
    MboValue startDateValue = getMboValue("startdate");
    if (startDateValue.isNull())
    {
      return;
    }
    Date endDate = endDateValue.getDate();
    Date startDate = startDateValue.getDate();

    // Equal start and end dates pass; only an end strictly before the start is rejected.
    if (endDate.before(startDate))
    {
      throw new MXApplicationException("calendar", "startenddate");
    }
    // Get the calendar related to the appointment book.
    // Appointment book start and end dates should be with the calendar's start and end dates.
    MboSetRemote calendarMboSet = MXServer.getMXServer().getMboSet("CALENDAR", mboValue.getMbo().getUserInfo());
    try
    {
    String[] key =
    { getMboValue("orgid").getString(), getMboValue("calnum").getString() };
    // The calendar is found by orgid and calnum; if there is none, the range check is skipped.
    MboRemote calendar = calendarMboSet.findKey(key);
    if (null != calendar)
    {
      Date calendarStartDate = calendar.getDate("STARTDATE");
      Date calendarEndDate = calendar.getDate("ENDDATE");
      // Both bounds are inclusive: a book may start on the calendar's start date and end on its
      // end date.
      if (startDate.before(calendarStartDate) || endDate.after(calendarEndDate))
      {
	throw new MXApplicationException("apptbook", "datesoutofcalendarrange");
      }
    }
    }
    finally
    {
      calendarMboSet.close();
    }
  }
}
