package com.ibm.tivoli.maximo.skd.util;

import java.util.Date;

import psdi.server.MXServer;

public class SKDCrewActivityUtil {
    
	private static final int ONE_DAY_IN_MILLISECONDS = 1000 * 60 * 60 * 24;
	
	/***
	 * @param startDate activity start date
	 * @param viewtype true for the day view
	 * @return [0] = show old days
	 *      [1] = days in the future
	 */
	public static int[] setActivityShowDays(java.util.Date startDate, boolean viewtype) throws SchedulerException {
        
    	try {
    		
	        //default = 7 days into the future
	        int assigndays = 7;
	        int showolddays = 0;
	        int[] showdays = { showolddays, assigndays };
	
	        // day view type, change days into the future to 1
	        if (viewtype) {
	            showdays[0] = 0;
	            showdays[1] = 1;
	        }
	
	        // Days are counted from the server's clock.
	        java.util.Date currentDate = MXServer.getMXServer().getDate();
	        
	        // A null start leaves zero old days. A start 36 hours ahead gives 1; less than a day
	        // ahead gives 0.
	        if (startDate != null) {
	        	
	            //no old days when the start date is before the current date
	        	if (startDate.before(currentDate)) {
	        		showdays[0] = 0;
	        	} else {

	        		//whole days from the current date to the start date
	        		showdays[0] = (int)((startDate.getTime() - currentDate.getTime())/ONE_DAY_IN_MILLISECONDS);
	        	}
	        }
	        
	        return showdays;
	        
    	} catch (Exception e) {
    		
    		// Any failure, including getting the server, is rethrown as SchedulerException.
    		throw new SchedulerException("failtopopulateschedstartend", e);
    	}
    }

}
