/*
 * Cron task that checks the external link named by system property infolink.url with an HTTP HEAD
 * request and records the outcome in infolink.active. The link counts as valid only when the
 * status is 200 and either there is no Last-Modified header or that date plus infolink.expmonths
 * months is still in the future. When an MXException or RemoteException occurs, infolink.active is
 * set to false.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import psdi.app.system.CrontaskParamInfo;
import psdi.app.system.SystemService;
import psdi.iface.mic.MicUtil;
import psdi.iface.router.HTTPHandler;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class ExtLinkEvalAction extends SimpleCronTask {

	private static MXLogger LOGGER = MicUtil.INTEGRATIONLOGGER;
	private static ArrayList<Integer> ACCEPTABLE_RESPONSE = new ArrayList<Integer>();
	/**
	 * No task parameters are declared, so getParameters returns this null array.
	 */
	private static CrontaskParamInfo[] params = null;

	@Override
	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
		return params;
	}

	@Override
	public void cronAction() {

		SystemService sysService = null;

		try {

			String url = MXServer.getMXServer().getProperty("infolink.url");
			Integer expMonths = Integer.valueOf(MXServer.getMXServer().getProperty("infolink.expmonths"));
			Boolean isValid = Boolean.valueOf(MXServer.getMXServer().getProperty("infolink.active"));
			LOGGER.info("Validating Info Link (" + url + ")");

			sysService = (SystemService) MXServer.getMXServer().lookup("SYSTEM");

			Map<String, Object> metaData = getLinkMetadata(url);
			// getLinkMetadata returns the same map it sent to HTTPHandler, and the response
			// headers are read back from it under RESPONSE_HEADERS.
			Map<String, String> responseHeaders = (Map<String, String>)metaData.get("RESPONSE_HEADERS");

			// Short-circuit evaluation means the date check runs only after a 200 status.
			if (hasAcceptableResponse(responseHeaders) && isValid(responseHeaders, expMonths)) {
				isValid = true; 
			} else {  
				isValid = false; 
			}

			// The result is written as a property for server "COMMON" under the system user.
			sysService.setProperty("infolink.active", "COMMON", null, Boolean.toString(isValid), MXServer.getMXServer().getSystemUserInfo());

		} catch (MXException | RemoteException mxe) {
			//log exception and mark the link as inactive
			LOGGER.error(mxe);
			try {
				sysService.setProperty("infolink.active", "COMMON", null, Boolean.toString(false), MXServer.getMXServer().getSystemUserInfo());
			} catch (RemoteException | MXException e) {
				e.printStackTrace();
			}                
		}
	}

	/**
	 * Parses the header date, adds expMonths and compares with now. With expMonths 6, a page
	 * modified 7 months ago expires a month in the past and gives false, while one modified 2
	 * months ago gives true. A parse failure prints the stack trace and returns false.
	 */
	private boolean isValid(Map<String, String> responseHeaders, Integer expMonths) {

		Calendar cal = Calendar.getInstance();		
		Boolean isValid = false;

		// Last modified
		String modifiedStr = responseHeaders.get("last-modified");

		if (modifiedStr == null) {
			return true;
		} 

		try {

			// Pattern for HTTP-style dates; Locale.ENGLISH makes the day and month names parse
			// whatever the server locale is.
			SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
			Date expDate = formatter.parse(modifiedStr);

			cal.setTime(expDate);
			cal.add(Calendar.MONTH, expMonths);
			expDate = cal.getTime();

			Date curDate = new Date();
			if (expDate.after(curDate)) {
				isValid = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isValid;
	}

	private boolean hasAcceptableResponse(Map<String, String> responseHeaders) {

		// The list is rebuilt on each call and holds only 200, so any other status, redirects
		// included, is rejected. A missing or non-numeric RESPONSE_STATUS makes parseInt throw
		// NumberFormatException.
		ACCEPTABLE_RESPONSE.clear();
		ACCEPTABLE_RESPONSE.add(200);

		Integer responseCode = Integer.parseInt(responseHeaders.get("RESPONSE_STATUS"));

		if (!ACCEPTABLE_RESPONSE.contains(responseCode)) {
			LOGGER.warn("Failed response. Response Code: " + responseCode);
			return false;
		}
		return true;
	}


	/**
	 * Issues a HEAD request, so only the headers are fetched, and asks the handler for all
	 * response headers, which it returns inside the same map.
	 */
	private Map<String, Object> getLinkMetadata(String url) throws MXException, RemoteException {

		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("HTTPMETHOD", "HEAD");
		metaData.put("URL", url);
		metaData.put("ALLRESPONSEHEADERS", true);

		HTTPHandler handler = new HTTPHandler();
		try {            
			handler.invoke(metaData, null);
			return metaData;
		}
		catch (MXException e) {
			String message = "Problems to request URL: " + metaData.get("URL");
			LOGGER.error(message, e);
			// Rethrown so that cronAction's catch marks the link inactive.
			throw e;
		}
	}
}
