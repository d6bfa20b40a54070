package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class is used to validate that the start date is always less than or equal to end 
 * date.
 * 
 */
public class FldAppointmentBookStartDate extends MAXTableDomain
{
  public FldAppointmentBookStartDate(MboValue mbv) throws MXException
  {
    super(mbv);
  }

  /**
   * Validate that the start date is always less than or equal to end 
   * date.
   */
  public void validate() throws MXException, RemoteException
  {
    MboValue startDateValue = getMboValue();
    if (startDateValue.isNull())
    {
      return;
    }
    MboValue endDateValue = getMboValue("enddate");
    Date endDate = null;
    if (!endDateValue.isNull())
    {
      endDate = endDateValue.getDate();
    }
    Date startDate = startDateValue.getDate();

    // Equal dates pass; a missing end date skips the order check but not the past-date check.
    if (null != endDate && startDate.after(endDate))
    {
      throw new MXApplicationException("calendar", "startenddate");
    }
    // This runs after the order check, so an inverted range reports startenddate rather than
    // paststartdate.
    Date serverDate = DateUtility.getDate(MXServer.getMXServer().getDate());
    if(startDate.before(serverDate)) {
      throw new MXApplicationException("apptbook", "paststartdate");     
    }
  }
}
