/*
 * Returns the server's current date and time as JSON: locale-formatted date-time, date and time
 * strings for the requesting user, plus an ISO form. An optional "duration" query parameter shifts
 * that instant and adds the same four fields for the shifted value. The three private helpers
 * format with the user's time zone when one is set and otherwise fall back to the JVM default
 * zone.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import psdi.iface.mos.ConversionUtil;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class DateTimeRouteHandler extends AbstractRouteHandler {

	public DateTimeRouteHandler() {
		 
	}

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {

		JSONSystemResourceGenerator dtResGen = new JSONSystemResourceGenerator(request);
		// The server clock supplies the single instant that every field, shifted or not, is
		// derived from.
		Date currDate = MXServer.getMXServer().getDate();
		Locale l = request.getUserInfo().getLocale();
		TimeZone tz = request.getUserInfo().getTimeZone();
		
		JSONObject jsonObject = new JSONObject();

		String dtString = dateTimeToString(currDate, l, tz);
		String dString = dateToString(currDate, l, tz);
		String tString = timeToString(currDate, l, tz);

		jsonObject.put("dt", dtString);
		jsonObject.put("dtiso", ConversionUtil.dateToString(currDate)); //iso format
		jsonObject.put("d", dString);
		jsonObject.put("t", tString);

		// Expected form is an optional sign, an integer and a one-character unit that
		// OslcUtils.getDate interprets, e.g. "+3d", "3d" or "-3d".
		String dur = request.getQueryParam("duration");

		if (dur != null) {//process duration
			
			Date shiftedDate = null;
			// The unit is read before the sign is stripped; it is always the last character.
			String unit = dur.substring(dur.length() - 1);
			
			if (dur.startsWith("+")) {
				dur = dur.substring(1);
				// For "+3d", the sign is stripped to give "3d", val is 3, and the date moves
				// forward by 3 units of "d". A non-numeric middle part throws
				// NumberFormatException.
				int val = Integer.parseInt(dur.substring(0, dur.length() - 1));
				shiftedDate = OslcUtils.getDate(currDate, val, unit);
			} else {
				
				// Both an unsigned value and a "-" value shift backward: "5d" and "-5d" each give
				// val 5, which is negated before the call.
				if (dur.startsWith("-")) {
					dur = dur.substring(1);
				}
				
				int val = Integer.parseInt(dur.substring(0, dur.length() - 1));
				shiftedDate = OslcUtils.getDate(currDate, -1 * val, unit);
			}
			
			String dtmString = dateTimeToString(shiftedDate, l, tz);
			String dmString = dateToString(shiftedDate, l, tz);
			String tmString = timeToString(shiftedDate, l, tz);
	
			jsonObject.put("dtm", dtmString);
			jsonObject.put("dtmiso", ConversionUtil.dateToString(shiftedDate)); //iso format			
			jsonObject.put("dm", dmString);
			jsonObject.put("tm", tmString);
		}

		return okJSONResponse(jsonObject);
	}

	/**
	 * Formats with the user's zone when present; a null zone means the JVM default zone is used.
	 */
	private String dateTimeToString(Date d, Locale l, TimeZone tz) {
		
		if (tz != null) {
			return MXFormat.dateTimeToString(d, l, tz);
		} 
		
		return MXFormat.dateTimeToString(d, l); //use java TZ
	}	

	private String dateToString(Date d, Locale l, TimeZone tz) {

		if (tz != null) {
			return MXFormat.dateToString(d, l, tz);
		} 
		
		return MXFormat.dateToString(d, l); //use java TZ
	}	
	
	private String timeToString(Date d, Locale l, TimeZone tz) {

		if (tz != null) {
			return MXFormat.timeToString(d, l, tz);
		} 
		
		return MXFormat.timeToString(d, l); //use java TZ
	}	
}
