/*
 * Exposes weather lookups as GET web methods, each building a location path from coordinates or
 * from postal, location and country codes and handing it, with an endpoint name, to invoke. invoke
 * reads that endpoint's URL template from EndPointCache, substitutes placeholder tokens, calls the
 * endpoint's HTTP handler and returns either the parsed JSON body or a JSON error object built
 * from the response status. No instance state is kept between calls, so the public methods can be
 * called in any order.
 */
package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebMethod;

import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.MaxEndPointPropInfo;
import psdi.iface.router.HTTPHandler;
import psdi.iface.router.Router;
import psdi.iface.webservices.action.GET;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WeatherAPIService extends AppService {
	public WeatherAPIService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}

	public WeatherAPIService() throws RemoteException {
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	@WebMethod
	@GET
	public Map<String, Object> getCurrentWeatherForGeocode(UserInfo userInfo, double latY, double longX) throws RemoteException, MXException  {
		// String.valueOf keeps the full double text, e.g. latY 40.5 and longX -73.25 give
		// "geocode/40.5/-73.25".
		String location = "geocode/" + String.valueOf(latY) + "/" + String.valueOf(longX);
		return invoke(userInfo, location, "CURWEATHER");
	}

	@WebMethod
	@GET
	public Map<String, Object> getDailyForecastForGeocode(UserInfo userInfo, double latY, double longX, int duration) throws RemoteException, MXException  {
		String location = "geocode/" + String.valueOf(latY) + "/" + String.valueOf(longX);
		// A duration of 7 becomes "7day" and fills param:duration; hours stays null so rel:hours
		// is left untouched.
		return invoke(userInfo, location, String.valueOf(duration) +"day", null, "DAILYFORECAST");
	}
	
	@WebMethod
	@GET
	public Map<String, Object> getHourlyForecastForGeocode(UserInfo userInfo, double latY, double longX, int duration) throws RemoteException, MXException  {
		String location = "geocode/" + String.valueOf(latY) + "/" + String.valueOf(longX);
		// Unlike the daily forecast, the duration here fills the rel:hours token, not
		// param:duration.
		return invoke(userInfo, location, null, String.valueOf(duration), "HOURLYFORECAST");
	}
	
	@WebMethod
	@GET
	public Map<String, Object> getHistoricalWeatherForGeocode(UserInfo userInfo, double latY, double longX, Date startDate, Date endDate) throws RemoteException, MXException  {
		String location = "geocode/" + String.valueOf(latY) + "/" + String.valueOf(longX);
		
		return invoke(userInfo, location, null, null, startDate, endDate, null, "HISTWEATHER");
	}
	
	@WebMethod
	@GET
	public Map<String, Object> getWeatherAlertsForGeocode(UserInfo userInfo, double latY, double longX) throws RemoteException, MXException  {
		String location = "geocode/" + String.valueOf(latY) + "/" + String.valueOf(longX);
		return invoke(userInfo, location, "WEATHERALERT");
	}

	@WebMethod
	@GET
	public Map<String, Object> getWeatherAlertsDetails(UserInfo userInfo, String detailKey) throws RemoteException, MXException  {
		return invoke(userInfo, null, null, null, null, null, detailKey, "WEATHERALERTDET");
	}

	@WebMethod
	@GET
	public Map<String, Object> getCurrentWeatherForLocation(UserInfo userInfo, String postalCode, String locationCode, String country) throws RemoteException, MXException {
		// A null locationCode defaults to "4"; postalCode and country are concatenated unchecked,
		// so a null one appears as the text "null".
		if (locationCode == null) {
			locationCode = "4";
		}
		// e.g. postalCode 10001 and country US with no locationCode give "location/10001:4:US".
		String location = "location/" + postalCode + ":" + locationCode + ":" + country;
		return invoke(userInfo, location, "CURWEATHER");
	}

	@WebMethod
	@GET
	public Map<String, Object> getDailyForecastForLocation(UserInfo userInfo, String postalCode, String locationCode, String country, int duration) throws RemoteException, MXException {
		if (locationCode == null) {
			locationCode = "4";
		}
		String location = "location/" + postalCode + ":" + locationCode + ":" + country;
		return invoke(userInfo, location, String.valueOf(duration) + "day", null, "DAILYFORECAST");
	}
	
	@WebMethod
	@GET
	public Map<String, Object> getHourlyForecastForLocation(UserInfo userInfo, String postalCode, String locationCode, String country, int duration) throws RemoteException, MXException {
		if (locationCode == null) {
			locationCode = "4";
		}
		String location = "location/" + postalCode + ":" + locationCode + ":" + country;
		return invoke(userInfo, location, null, String.valueOf(duration), "HOURLYFORECAST");
	}
	
	@WebMethod
	@GET
	public Map<String, Object> getHistoricalWeatherForLocation(UserInfo userInfo, String postalCode, String locationCode, String country, Date startDate, Date endDate) throws RemoteException, MXException  {
		if (locationCode == null) {
			locationCode = "4";
		}
		String location = "location/" + postalCode + ":" + locationCode + ":" + country;
		return invoke(userInfo, location, null, null, startDate, endDate, null, "HISTWEATHER");
	}
	
	@WebMethod
	@GET
	public Map<String, Object> getWeatherAlertsForLocation(UserInfo userInfo, String state, String areaId, String country) throws RemoteException, MXException  {
		// state takes precedence over areaId and is appended with no separator, e.g. country US
		// and state NY give "location/US/stateNY"; with both null only the country is sent.
		String location = "location/" + country;
		if (state != null) {
			location += "/state" + state;
		} else if (areaId != null) {
			location += "/area" + areaId;
		}
		return invoke(userInfo, location, "WEATHERALERT");
	}	
	
	/**
	 * Shorter overloads pass null for every unused token, so those placeholders are skipped by the
	 * full invoke.
	 */
	private JSONObject invoke(UserInfo userInfo, String location, String endPointName) throws RemoteException, MXException {
		return invoke(userInfo, location, null, null, null, null, null, endPointName);
	}
	
	private JSONObject invoke(UserInfo userInfo, String location, String duration, String hours, String endPointName) throws RemoteException, MXException {
		return invoke(userInfo, location, duration, hours, null, null, null, endPointName);
	}
	
	/**
	 * Each placeholder is replaced only when its value is non-null; any token with no value stays
	 * literally in the URL, except rel:endDate, which is stripped below.
	 */
	private JSONObject invoke(UserInfo userInfo, String location, String duration, String hours, Date startDate, Date endDate, String detailKey, String endPointName) throws RemoteException, MXException {
		EndPointCache mgr = EndPointCache.getInstance();
		// The endpoint must define a URL property; if it does not, get returns null and getValue
		// throws.
		String postUrl = ((MaxEndPointPropInfo)mgr.getEndPointProperties(endPointName).get("URL")).getValue();
		
		if (location != null) {
			postUrl = postUrl.replace("param:location", location);
		}
		if (duration != null) {
			postUrl = postUrl.replace("param:duration", duration);
		}
		if (hours != null) {
			postUrl = postUrl.replace("rel:hours", hours);
		}
		if (detailKey != null) {
			postUrl = postUrl.replace("attr:detail_key", detailKey);
		}
		if (startDate != null) {
			// Dates are written as yyyyMMdd in the user's time zone, so the day sent is the user's
			// calendar day rather than the server's.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", userInfo.getLocale());
			df.setTimeZone(userInfo.getTimeZone());
			postUrl = postUrl.replace("rel:startDate", df.format(startDate));
		}
		if (endDate != null) {
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", userInfo.getLocale());
			df.setTimeZone(userInfo.getTimeZone());
			postUrl = postUrl.replace("rel:endDate", df.format(endDate));
		} else {
			// Without an end date the whole "&endDate=rel:endDate" fragment is removed, which only
			// matches if the template has exactly that text.
			if (postUrl.indexOf("rel:endDate") > -1) {
				postUrl = postUrl.replace("&endDate=rel:endDate", "");
			}	
		}
		postUrl = postUrl.replace("prop:weatherapi.apikey", MXServer.getMXServer().getProperty("weatherapi.apikey"));
		// The language code is lowercased before it fills ctx:langcode.
		postUrl = postUrl.replace("ctx:langcode", userInfo.getLangCode().toLowerCase());
		
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("URL", postUrl);
		metaData.put("HEADERS", "accept:application/json");
		// ERRORONSTATUS false makes the handler return the error body instead of failing, and the
		// handler fills responseHeaders with the status read below.
		metaData.put("ERRORONSTATUS", false);
		Map<String, String> responseHeaders = new HashMap<String, String>();
		metaData.put("RESPONSE_HEADERS", responseHeaders);
		metaData.put("HTTPMETHOD","GET");
		HTTPHandler handler = (HTTPHandler)Router.getHandler(endPointName);
		byte response[] = handler.invoke(metaData, null);
		String respStatus = responseHeaders.get("RESPONSE_STATUS");
		// A missing status header leaves status at 0, which is treated as success.
		int status=0;
		if (respStatus != null) {
			status = Integer.parseInt(respStatus);
		}
		// e.g. a 404 returns {status: 404, statustext: the response status text, errortext: the
		// body decoded as UTF-8} instead of parsing the body as JSON.
		if(status >= 400) {
			JSONObject jo = new JSONObject();
			jo.put("status", status);
			jo.put("statustext", responseHeaders.get("RESPONSE_STATUS_TEXT"));
			try {
				jo.put("errortext", new String(response, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.out.println("Error is " + jo);
			return jo;
		} else {
			// Any status below 400 is parsed as a JSON object from the raw response bytes.
			return OslcUtils.bytesToJSONObject(response);
		}
	}
}
