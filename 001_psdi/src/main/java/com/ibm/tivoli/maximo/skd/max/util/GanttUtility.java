/*
 * Converts durations between hour and minute units by way of milliseconds, and builds activity
 * identifiers that carry an "aidx_" prefix.
 */
package com.ibm.tivoli.maximo.skd.max.util;

import com.ibm.tivoli.maximo.skd.max.model.Activity;

public class GanttUtility {
	
	/**
	 * Valid Units for Gantt 
	 */
	public static final String HOURS = "h";
	public static final String MINUTES = "m";
	
	/**
	 * Unknown input units throw, while unknown output units return milliseconds; for example, 90
	 * "m" gives 5,400,000 ms and then 1.5 "h".
	 */
	public static double convertUnits(double inValue,String inUnits,String outUnits) {
		
		double outValue = inValue;			
		
		//convert to milliseconds
		if (HOURS.equals(inUnits)) {
			outValue = outValue * 60 * 60 * 1000 ;
		} else if (MINUTES.equals(inUnits)) {
			outValue = outValue * 60 * 1000;
		} else {
			throw new RuntimeException("Unsupported Gantt Unit: " + inUnits);
		}
		
		
		//convert to out units
		if (HOURS.equals(outUnits)) {
			outValue = outValue/1000/60/60;
		} else if(MINUTES.equals(outUnits)) {
			outValue = outValue/1000/60;
		}
		
		return outValue;
	}
	
	public static String getDefaultUnits() {
		return MINUTES;
	}
	
	/**
	 * Returns the prefixed ID of the activity, cached in its "_idx" property.
	 */
	public static String getID(Activity activity) {
		
		String id = (String)activity.get("_idx");
		if (id == null) {
			id = getID(activity.getId());
			activity.put("_idx", id);
		}
		return id;
	}
		
	public static String getID(String actid) {
		if (actid == null) {
			return null;
		}
		
		if (actid.startsWith("aidx_")) {
			return actid;
		}
		
		// Each run of characters other than letters, digits and underscores becomes one
		// underscore, so "WO-100.2" gives "aidx_WO_100_2". Identifiers that already carry the
		// prefix are returned unchanged.
		actid = "aidx_" + actid.replaceAll("[^A-Za-z0-9_]+","_");
		return actid;		
	}	
}
