package com.ibm.tivoli.maximo.skd;

import com.ibm.tivoli.maximo.skd.util.Log;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.server.MXServer;

/**
 * Scheduler Licenses control availability for Scheduler+ and related features
 * Also if weather api keys are given then its enabled as well.
 */
public class SchedulerLicenses {
	/**
	 * Both constants hold the same string "SCHEDULER_PLUS".
	 */
	public static final String SCHEDULER_PLUS="SCHEDULER_PLUS";		//$NON-NLS-1$
	public static final String SCHEDULER_PLUS_PRODUCT="SCHEDULER_PLUS";		//$NON-NLS-1$
	public static final String WEATHER = "TWCCFGMGR"; 		//$NON-NLS-1$
	
	/**
	 * The single instance is created when the class loads. The constructor is package-private, so
	 * other code uses get().
	 */
	static SchedulerLicenses instance = new SchedulerLicenses(); 
	public static SchedulerLicenses get() {
		return instance;
	}
	
	SchedulerLicenses() {
		// Used internally
	}
	
	/**
	 * Returns true if there is a Scheduler Plus license
	 * @return boolean
	 */
	public boolean isSchedulerPlusEnabled() {
		return hasLicense(SchedulerLicenses.SCHEDULER_PLUS);
	}
	
	/**
	 * Returns true if the Weather API is enabled.. this requires the api key to be set
	 * @return boolean
	 */
	public boolean hasWeatherAPI() {
		try {
			MXServer.getMXServer().getProperty("weatherapi.apikey");
			String key = MXServer.getMXServer().getProperty("weatherapi.apikey");
			// A blank or whitespace-only key counts as missing. The warning is written only when
			// debug logging is on.
			if ( key == null || key.trim().length() == 0 ) {
				if ( Log.isDebug()) {
					Log.warn("Weather API is missing for property weatherapi.apikey");					//$NON-NLS-1$
				}
				return false;
			}
			return true;
		} catch ( Throwable t ) {
			// Any failure while reading the property is treated as the weather API being off.
			return false;
		}
	}

	/**
	 * Checks whether the server has the given license key
	 * @param lic
	 * @return boolean
	 */
	boolean hasLicense(String lic) {
		HashSet<String> licenseKeys = null;
		try {
			licenseKeys= MXServer.getMXServer().getLicenseKeys();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return (licenseKeys == null ? false :  licenseKeys.contains(lic) );
	}

	/**
	 * Returns true if both scheduler plus and weather are enabled
	 * @return boolean
	 */
	public boolean isSchedulerPlusWeatherEnabled() {
		// When there is no Scheduler Plus license, the weather property is never read.
		return isSchedulerPlusEnabled() && this.hasWeatherAPI();
	}
}
