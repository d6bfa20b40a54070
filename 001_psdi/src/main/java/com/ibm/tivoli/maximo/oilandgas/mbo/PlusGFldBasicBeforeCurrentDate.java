/*
 * Validates a date field so that it cannot lie later than the server's current date. validate runs
 * the default checks and then compareWithCurrentDate. That method turns both dates into calendars
 * through getCalendar and throws the afterCurrentDate error, naming the field's title, when the
 * value is later. setIgnoreTime and setCompareDates set the flags that steer this; with
 * checkAgainstCurrentDate false the check is skipped entirely.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldBasicBeforeCurrentDate extends MboValueAdapter 
{
    boolean ignoreTime = false;          
    boolean checkAgainstCurrentDate = true;  // If false will not compare value to current date
    String initialDateName = null;
    String finalDateName = null;

    public PlusGFldBasicBeforeCurrentDate(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void setIgnoreTime(boolean IgnoreTime)
    {
        ignoreTime = IgnoreTime;
    }
    /**
     * 
     * @param initialDateName initialDate attribute name 
     * @param finalDateName finalDate attribute name 
     * @param ignoreTime compare dates ignoring the time, only DD.MM.YYYY 
     * @param checkAgainstCurrentDate compare value to current date and check if it is before
     */
    public void setCompareDates(String initialDateName, String finalDateName, boolean ignoreTime, boolean checkAgainstCurrentDate) 
    {
    	this.ignoreTime = ignoreTime;
    	this.checkAgainstCurrentDate = checkAgainstCurrentDate;
    	this.initialDateName = initialDateName; 
    	this.finalDateName = finalDateName; 
    }        

    public void validate() throws MXException, RemoteException
    {
        super.validate(); 
  
        compareWithCurrentDate();
    } 
   
    private Calendar getCalendar(Date date)
    {
        // Uses the default time zone; when ignoreTime is on, the time part is cleared to midnight,
        // so two dates on the same day compare equal.
        Calendar now = Calendar.getInstance();   
        now.setTime(date);
        if (ignoreTime)
        {
           now.set(Calendar.HOUR_OF_DAY,0);
           now.set(Calendar.MINUTE,0);           
           now.set(Calendar.SECOND,0);
           now.set(Calendar.MILLISECOND,0);
        }
        return now;
    }
    
    private void compareWithCurrentDate() throws MXException, RemoteException
    {
       if (!checkAgainstCurrentDate) return;
         
       MboValue checkedMv = getMboValue(mboValue.getAttributeName());
       Calendar nowCal = getCalendar(MXServer.getMXServer().getDate());
       if (!mboValue.isNull())
       {
          Calendar valueDate = getCalendar(checkedMv.getDate());
          // Example: now is 10:00 and the value is 15:00 on the same day; with ignoreTime both
          // become midnight and pass, without it the value is later and the error is thrown. A
          // null value is never checked.
          if (valueDate.after(nowCal) && !valueDate.equals(nowCal))
          {
             String  fieldname = checkedMv.getColumnTitle(); 
             String params[] = {fieldname};

             if (BidiUtils.isBidiEnabled()) {
                 params[0] = BidiUtils.buildAndPush("", "",params[0], getMboValue().getMbo().getUserInfo().getLangCode());
             }
             throw new MXApplicationException("plusgsystem", "afterCurrentDate",params);
          }
       }
    }
}
