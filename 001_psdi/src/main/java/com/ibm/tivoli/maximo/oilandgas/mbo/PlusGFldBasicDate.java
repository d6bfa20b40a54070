/*
 * Validates a date field against the current time and, optionally, checks a pair of date fields
 * against each other. validate runs the default checks, then compareWithCurrentDate, which rejects
 * a value earlier than now. It then runs compareDates, which rejects an initial date that is not
 * strictly before the final date. Both the attribute names and the flags come from
 * setCompareDates; until it is called, compareDates does nothing and the current-date check stays
 * on.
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

public class PlusGFldBasicDate extends MboValueAdapter 
{
    boolean ignoreTime = false;            
    boolean checkAgainstCurrentDate = true; // If false will not compare value to current date
    String initialDateName = null;
    String finalDateName = null;

    public PlusGFldBasicDate(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void setIgnoreTime(boolean IgnoreTime)
    {
        ignoreTime = IgnoreTime;
    }
    
    /**     
     * @param initialDateName initialDate attribute name 
     * @param finalDateName finalDate attribute name 
     * @param ignoreTime compare dates ignoring the time 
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
        
        compareDates();
    }
        
    private Calendar getCalendar(Date date)
    {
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
    	// Both sides are cut to the start of their hour, and ignoreTime plays no part here.
    	// Example: at 14:37, a value of 14:05 the same day becomes 14:00 and passes, while 13:59
    	// becomes 13:00 and is refused.
    	Calendar todaysDate = getDateWithoutSeconds(MXServer.getMXServer().getDate());
    	if (!mboValue.isNull())
    	{
    		Calendar selectedDate = getDateWithoutSeconds(checkedMv.getDate());

    		if (selectedDate.before(todaysDate) && !selectedDate.equals(todaysDate))
    		{
    			String  fieldname = checkedMv.getColumnTitle(); 
    			String params[] = {fieldname};

    			if (BidiUtils.isBidiEnabled()) {
    				params[0] = BidiUtils.buildAndPush("", "",params[0], getMboValue().getMbo().getUserInfo().getLangCode());
    			}
    			throw new MXApplicationException("plusgsystem", "beforeCurrentDate",params);
    		}
    	}
    }

    /**
     * Clears minutes, seconds and milliseconds but keeps the hour and day, in the default time
     * zone.
     */
    private Calendar getDateWithoutSeconds(Date date){
		Calendar dateWithoutSeconds = Calendar.getInstance();
		dateWithoutSeconds.setTime(date);
		dateWithoutSeconds.set(Calendar.MINUTE,0);
		dateWithoutSeconds.set(Calendar.SECOND,0);
		dateWithoutSeconds.set(Calendar.MILLISECOND,0);
		return dateWithoutSeconds;
    }
	
    private void compareDates() throws MXException, RemoteException
    {
    	// Runs only when both attribute names were given and both fields hold values; otherwise
    	// the pair is not compared.
    	if (finalDateName != null && initialDateName != null 
    			&& !getMboValue(finalDateName).isNull()
    			&& !getMboValue(initialDateName).isNull())
    	{  			
    		Calendar finalCalendar = getCalendar(getMboValue(finalDateName).getDate());
    		Calendar initialCalendar = getCalendar(getMboValue(initialDateName).getDate());

    		// Equal dates also fail. Example with ignoreTime on: initial 08:00 and final 18:00 on
    		// the same day both become midnight, so the pair is refused; with ignoreTime off it
    		// passes.
    		if (initialCalendar.after(finalCalendar) 
    				|| initialCalendar.equals(finalCalendar))
    		{
    			String  firstAttributeName = getMboValue(finalDateName).getColumnTitle();
    			String  lastAttributeName = getMboValue(initialDateName).getColumnTitle();
    			
    			// The final date's title is the first message parameter and the initial date's
    			// title the second.
    			String params[] = {firstAttributeName, lastAttributeName};

    			if (BidiUtils.isBidiEnabled()) {
    				params[0] = BidiUtils.buildAndPush("", "",params[0], getMboValue().getMbo().getUserInfo().getLangCode());
    				params[1] = BidiUtils.buildAndPush("", "",params[1], getMboValue().getMbo().getUserInfo().getLangCode());
    			}
    			throw new MXApplicationException("plusgsystem", "beforeComparedDate",params);
    		}
    	} 
    }
}
