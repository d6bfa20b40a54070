package com.ibm.tivoli.maximo.weather;

import com.ibm.tivoli.maximo.notification.OSEventCache;
import com.ibm.tivoli.maximo.notification.OSEventInfo;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.weather.app.WeatherAlertImpact;
import com.ibm.tivoli.maximo.weather.config.WeatherConfig;
import com.ibm.tivoli.maximo.weather.config.WeatherDisplayConfig;
import com.ibm.tivoli.maximo.weather.config.WeatherField;
import com.ibm.tivoli.maximo.weather.config.WeatherModel;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.common.DateUtility;
import psdi.app.workorder.Assignment;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.FixedLoggers;

public class WeatherUtils {
	 /**
     * Creates an O/S event on maximo to listen to weather alert change. 
     * @param productcode
     * @param userInfo
     * @throws RemoteException
     * @throws MXException
     */
	 public static void createEvent(String productcode, UserInfo userInfo) throws RemoteException, MXException {
        String osName = MicUtil.getProperty("mxe.event.weatheralertosname");
        // The event is created once per productcode. If the cache already holds it, nothing is
        // done.
        OSEventInfo eventInfo = OSEventCache.getInstance().getEventInfo(osName,productcode);
        if ( eventInfo != null ) {
            return;
        }
        MboSetRemote msr = MXServer.getMXServer().getMboSet("OSEVENT",userInfo);
        MboRemote mr = msr.add();
        mr.setValue("eventname",productcode);
        mr.setValue("intobjectname",osName);
        // The filter restricts the event to records with this productcode.
        mr.setValue("eventfilter",":productcode='"+productcode+"'");
        msr.save();
	 
	 }
	 /**
	     * Creates an o/s subscription on  Maximo to to listen to weather alert change.
	     * @param productcode
	     * @param personid
	     * @param userInfo
	     * @throws RemoteException
	     * @throws MXException
	     */
	    
		    public static void createSubscription(String productcode, String personid, UserInfo userInfo) throws RemoteException, MXException {
		        String osName = MicUtil.getProperty("mxe.event.weatheralertosname");
		        OSEventInfo eventInfo = OSEventCache.getInstance().getEventInfo(osName,productcode);
		        if ( eventInfo == null ) {
		        	createEvent(productcode, userInfo);
		            }
		      
		       
		        MboSetRemote msr = MXServer.getMXServer().getMboSet("OSUSERSUBSCRIPTION",userInfo);
		       
		        msr.setQbe("INTOBJECTNAME", "=" + osName);
		        msr.setQbe("EVENTNAME", "=" + productcode);
		        msr.setQbe("EVENTFORUSER", "=" + personid);
		        // An existing subscription for this user, product and object structure is
		        // reactivated rather than duplicated.
		        MboRemote  mbo = msr.getMbo(0);
		        if(mbo == null){
		        mbo = msr.add();
		        mbo.setValue("eventname",productcode);
		        mbo.setValue("intobjectname",osName);
		        mbo.setValue("eventforuser",personid);
		        	}
		        else {
		        	mbo.setValue("active",true);
		        }
		        msr.save();
		        
		    }
	 

    /**
     * Provides the Lat/Long for the provided {@link MboRemote workOrder}.
     * @param workOrder
     * @return {@link WeatherAddress}
     * @throws RemoteException
     * @throws MXException
     */
    public static WeatherAddress getLatitudeLongitudeForWO(MboRemote workOrder) throws RemoteException, MXException {
        WeatherAddress addr = new WeatherAddress();
        MboSetRemote serviceAddressSet = workOrder.getMboSet("SERVICEADDRESS");
        // The service address is tried in priority order: the work order's own, then its asset's,
        // then its location's. The first one that carries location data wins. The same addr object
        // is reused, so a later update overwrites an earlier partial one.
        MboRemote serviceAddress = serviceAddressSet.getMbo(0);
        if ( serviceAddress != null ) {
            if ( Log.isDebug() ) {
                Log.debug("Using Service Address ({}) from WO for WO: {}",serviceAddress.getString("description"),workOrder.getString("wonum"));
            }
            addr.updateFromServiceAddress(serviceAddress);
            if ( addr.hasLocationData() ) {
                return addr;
            }
        }
        if ( !workOrder.isNull("ASSETNUM") ) {
            serviceAddressSet = workOrder.getMboSet("ASSET.SERVICEADDRESS");
            serviceAddress = serviceAddressSet.getMbo(0);
            if ( serviceAddress != null ) {
                if ( Log.isDebug() ) {
                    Log.debug("Using Service Address ({}: {}) from Asset for WO: {}",serviceAddress.getString("addresscode"),serviceAddress.getString("description"),workOrder.getString("wonum"));
                }
                addr.updateFromServiceAddress(serviceAddress);
                if ( addr.hasLocationData() ) {
                    return addr;
                }
            }
        }
        if ( !workOrder.isNull("LOCATION") ) {
            serviceAddressSet = workOrder.getMboSet("LOCATION.SERVICEADDRESS");
            serviceAddress = serviceAddressSet.getMbo(0);
            if ( serviceAddress != null ) {
                if ( Log.isDebug() ) {
                    Log.debug("Using Service Address ({}: {}) from Location for WO: {}",serviceAddress.getString("addresscode"),serviceAddress.getString("description"),workOrder.getString("wonum"));
                }
                addr.updateFromServiceAddress(serviceAddress);
                if ( addr.hasLocationData() ) {
                    return addr;
                }
            }
        }
        if ( Log.isDebug() ) {
            Log.debug("No Service address for {}",workOrder.getString("wonum"));
        }
        serviceAddressSet.close();
        // This may return an address with no location data. Callers check the coordinates
        // themselves.
        return addr;

    }
    /**
     * Returns a {@link WeatherAddress} form the provided {@link MboRemote location} if found.
     * Otherwise return an empty {@link WeatherAddress}.
     * 
     * @param locationMbo
     * @return Lat/Long address or empty address.
     * @throws RemoteException
     * @throws MXException
     */
    public static WeatherAddress getLatitudeLongitudeForLocation(MboRemote locationMbo) throws RemoteException, MXException {
        WeatherAddress addr = new WeatherAddress();
       
        // A location record with no LOCATION value yields an empty address.
        if ( !locationMbo.isNull("LOCATION") ) {
            MboSetRemote serviceAddressSet = locationMbo.getMboSet("SERVICEADDRESS");
            MboRemote serviceAddress = serviceAddressSet.getMbo(0);
            if ( serviceAddress != null ) {
                return addr.updateFromServiceAddress(serviceAddress);
            }
        }
        return addr;
    }

	public static WeatherForecastLookup getWeatherLookup(long woid, Date start, Date end, UserInfo userInfo) throws RemoteException, MXException {
		WeatherForecastLookup result = new WeatherForecastLookup();

		MboSetRemote workOrderSet = MXServer.getMXServer().getMboSet("WORKORDER",userInfo);
		MboRemote workOrder = workOrderSet.getMboForUniqueId(woid);
		boolean istask = false;
		
		try {
			istask = workOrder.getBoolean("ISTASK");
		} catch (Throwable t) {
		}
		// A task uses its parent work order for both schedule and address. If ISTASK cannot be
		// read, the record is handled as a non-task.
		if (istask) {
			try {
				workOrder = workOrder.getMboSet("PARENT").getMbo(0);
				if (workOrder == null) {
					Log.warn("Failed to get PARENT for task woid: {}", woid);
					return result;
				}
			} catch (Throwable t) {
				Log.warn("Failed to get PARENT for task woid: {}", woid);
				return result;
			}
			
		}
		Log.debug("Discovering Lat/Lng for {}",woid);
		// Missing dates are taken from the schedule, and start and end are only stored on the
		// result in that case. When the caller supplies both, the result keeps neither.
		if ( workOrder != null && ( start == null || end == null ) ) {
			if ( start == null ) {
				start = workOrder.getDate("SCHEDSTART");
			}
			if ( end == null ) {
				end = workOrder.getDate("SCHEDFINISH");
			}
			result.setStart(start);
			result.setEnd(end);
		}
		WeatherAddress addr = null;
		if ( workOrder != null ) {
			addr = getLatitudeLongitudeForWO(workOrder);
		}
		
		if ( addr != null ) {
			result.setAddress(addr);
			Date currentDateTime = MXServer.getMXServer().getDate(userInfo.getLocale(), userInfo.getTimeZone());
			if ( start == null || end == null ) {
				return result;
			}

			//CHECK WETHER WEATHER FULFILLED TYPE OF FORECAST FROM THE WORKORDER FOR CORRESPONDING CURRENT DATE
				Date dateToUse = currentDateTime;
				// The reference date is now if now lies strictly inside start..end, start if the
				// window is still ahead, and otherwise end. That last case includes a window
				// already past and now equal to a boundary.
				if(currentDateTime.after(start) && currentDateTime.before(end)) {
					dateToUse = currentDateTime;
				} else {
					if(start.after(currentDateTime)) {
						dateToUse = start;
					} else {
						dateToUse = end;
					}
				}

				// More than 10 days away returns with no type set. 1 to 10 days gives DAILY. The
				// same day is split by minutes: over 120 gives HOURLY, and 120 or less gives
				// CURRENT.
				int diffInDays = Math.abs(DateUtility.timeDiffInDays(dateToUse, currentDateTime));
				if(diffInDays > 10){
					//NO WEATHER
					return result;
				} else if (diffInDays >= 1 && diffInDays <= 10) {
					//DAILY
					result.setType(WeatherForecastType.DAILY);
				} else if (diffInDays == 0){
					//Check for difference in minutes
					int diffInMinutes = DateUtility.timeDiff(dateToUse, currentDateTime);
					if(diffInMinutes > 120){//Hourly from here
						result.setType(WeatherForecastType.HOURLY);
					} else if (diffInMinutes <= 120){
						//Current forecast from here
						result.setType(WeatherForecastType.CURRENT);
					}
				}

			return result;
		} else {
			Log.warn("We did not find a SA for WOID: {}",woid);
		}
		return result;

	}

	public static WeatherConfig GetWeatherConfig(String appname, String weatherName, String portforlio, UserInfo userInfo)	throws RemoteException, MXException {
		WeatherConfig config = new WeatherConfig();
		config.setName(weatherName);
		MboSetRemote weatherCfgSet = MXServer.getMXServer().getMboSet("WEATHERCFG",userInfo);
		
		SqlFormat sqf = new SqlFormat("weather = :1 and app=:2");
		sqf.setObject(1,"WEATHERCFGATTR","weather",weatherName);
		sqf.setObject(2,"WEATHERCFGATTR","app",appname);
		weatherCfgSet.setWhere(sqf.format());
		MboRemote weatherCfg = weatherCfgSet.getMbo(0);
		// A missing config row, or showweather turned off, disables every view and skips loading
		// the fields.
		if (weatherCfg == null || !weatherCfg.getBoolean("showweather")) {
			config.setShowMoreEnabled(false);
			config.setShowCurrent(false);
			config.setShowDaily(false);
			config.setShowHourly(false);
			config.setShowWeather(false);
			return config;
		}
		config.setShowCurrent(weatherCfg.getBoolean("showweather"));
		config.setShowWeather(true);
		config.setShowHourly(true);
		config.setShowCurrent(true);
		config.setShowDaily(true);
		config.setShowMoreEnabled(weatherCfg.getBoolean("showalllink"));
		MboSetRemote weatherCfgAttrSet = MXServer.getMXServer().getMboSet("WEATHERCFGATTR",userInfo);

		sqf = new SqlFormat("weather = :1 and app=:2 and portfolio=:3");
		sqf.setObject(1,"WEATHERCFGATTR","weather",weatherName);
		sqf.setObject(2,"WEATHERCFGATTR","app",appname);
		sqf.setObject(3,"WEATHERCFGATTR","portfolio",portforlio);
		weatherCfgAttrSet.setWhere(sqf.format());
		weatherCfgAttrSet.setOrderBy("vieworder");
		int i=0;
		// Rows are walked in vieworder until getMbo returns null.
		for (MboRemote weatherCfgAttr = weatherCfgAttrSet.getMbo(0); weatherCfgAttr != null; i++, weatherCfgAttr = weatherCfgAttrSet.getMbo(i) ) {
			MboRemote weatherAttr = weatherCfgAttr.getMboSet("WEATHERATTR").getMbo(0);
			String fld = weatherCfgAttr.getString("fld");
			boolean suppresslabel = weatherCfgAttr.getBoolean("suppresslabel");
			// A null suppressempty means suppress.
			boolean suppressempty = true;
			if ( !weatherCfgAttr.isNull("suppressempty")) {
				suppressempty = weatherCfgAttr.getBoolean("suppressempty");
			}
			String stylename = weatherCfgAttr.getString("stylename");
			if (stylename == null) {
				stylename= "";
			}
			int viewOrder = weatherCfgAttr.getInt("vieworder");
			boolean enabledInView = weatherCfgAttr.getBoolean("enableview");
			boolean enabledShowMore = weatherCfgAttr.getBoolean("enablemore");
			
			
			String fldLabel = null;
			String fldpath = null;
			String struom = null;
			boolean icon = false;
			if (weatherAttr != null) {
				fldLabel = weatherAttr.getString("fldlabel");
				fldpath = weatherAttr.getString("fldpath");
				struom = weatherAttr.getString("uom");
				icon = weatherAttr.getBoolean("icon");
			} else {
				Log.warn("Missing Weather Attribute for {}, {}, {}, {}", weatherName, appname,portforlio, fld);
			} 
			WeatherField newWeatherField;
			// Without a WEATHERATTR path, the field name doubles as its path.
			if(fldpath == null) {
				newWeatherField = new WeatherField(fld, fld);
			} else {
				newWeatherField = new WeatherField(fld,fldpath);
			}
			
			newWeatherField.setLabel(fldLabel);
			newWeatherField.setIcon(icon);
			String iconStyle="";
			// An icon with no style of its own gets "large". Icons always suppress their label,
			// and a suppressed label with no style gets "center". So an icon with no style ends up
			// as "center large".
			if ( icon && stylename.isEmpty() ) {
				iconStyle = "large";
			}
			newWeatherField.suppressEmptyOrZero(suppressempty);
			if ( icon ) {
				suppresslabel = true;
			}
			if ( struom != null && !struom.isEmpty() ) {
				try {
					// The UOM must match an enum name after trimming and lower-casing. An unknown
					// value is logged, and the field is kept without a UOM set here.
					newWeatherField.setUom(WeatherConfig.UOM.valueOf(struom.trim().toLowerCase()));
				} catch (Throwable t) {
					FixedLoggers.APPLOGGER.error("WeatherUtils: Invalid UOM Value: "+struom);
				}
			}
			if ( suppresslabel ) {
				newWeatherField.suppressLabel(suppresslabel);
				if (stylename == null || stylename.isEmpty()) {
					stylename = "center";
				}
				
			} 
			newWeatherField.setStyleName((stylename+" "+iconStyle).trim());
			
			// View orders below 1 are stored as Integer.MAX_VALUE.
			newWeatherField.setViewOrder( viewOrder < 1?Integer.MAX_VALUE:viewOrder);
			
			
			if ( enabledInView ) {
				config.getFields().add(newWeatherField);
			}
			if ( enabledShowMore ) {
				config.getShowMoreFields().add(newWeatherField);
			}
		}
		Collections.sort(config.getFields(),WeatherModel.FIELD_ORDER_COMPARATOR);
		Collections.sort(config.getShowMoreFields(),WeatherModel.FIELD_ORDER_COMPARATOR);
		// Show-more is turned off when no field is enabled for it, even if showalllink is set.
		if ( config.getShowMoreFields().size() == 0 ) {
			config.setShowMoreEnabled(false);
		}
		return config;
	}

	public static WeatherDisplayConfig getWeatherDisplayConfig(String appname, UserInfo userInfo) {
		return new WeatherDisplayConfig();
	}
	
	
	/**
	 * This method return true, if there exits a weathealert between form and to of wo that is in the zone
	 * @param wo work order MBO
	 * 
	 * @param alertImpact alert impact 
	 * @return boolean value for success or failure
	 * @exception MXException
	 * @exception RemoteException
	 */
	public boolean woInWeatherAlertLifeSpan(MboRemote wo, MboRemote alertImpact )
			throws RemoteException, MXException {
				boolean alert = false;
				
				Date workStart = wo.getDate("SCHEDSTART");
				Date workFinish = wo.getDate("SCHEDFINISH");
				double duration = wo.getDouble("EstDur");
				// When neither schedule date is set, the target dates are used instead. With a
				// positive duration only one of them is taken, target start first, and the other
				// end is derived below. Without a duration both are taken as they are.
				if(workStart==null && workFinish==null){
					if(duration>0){
						if(!wo.isNull("targstartdate")){
							workStart = wo.getDate("targstartdate");
						}else if(!wo.isNull("targcompdate")){
							workFinish = wo.getDate("targcompdate");
						}
					}else{
					workStart = wo.getDate("targstartdate");
					workFinish = wo.getDate("targcompdate");
					}
				}
				
				// EstDur is in hours and is turned into whole seconds here, for example 1.5 gives
				// 5400.
				int durationInSecond = (int)( duration * 60 * 60 );
				//If both scheduled date does not exist, using target date, if it does not match, no workorder  
				if(workStart==null && workFinish==null)
					return false;
				
				// Only one end is known here, so the other is derived by shifting it by the
				// estimated duration.
				if(workStart==null && workFinish!=null){
					Calendar cal = new GregorianCalendar();
					cal.setTime(workFinish);
					cal.add(Calendar.SECOND, -durationInSecond);
					workStart = cal.getTime();
				}else if(workStart!=null && workFinish==null){
					Calendar cal = new GregorianCalendar();
					cal.setTime(workStart);
					cal.add(Calendar.SECOND, durationInSecond);
					workFinish = cal.getTime();
				}
					
				
				alert = overlapAlert(workStart, workFinish, alertImpact);
				return alert;
			}
	
	
	/**
	 * This method return true, if there exits a weathealert between form and to of assignment whick is in the zone
	 * @param assignment assignment MBO
	 * 
	 * @param alertImpact alert impact 
	 * @return boolean value for success or failure
	 * @exception MXException
	 * @exception RemoteException
	 */
	public boolean assignmentInWeatherAlertLifeSpan(Assignment assignment, WeatherAlertImpact alertImpact )
			throws RemoteException, MXException {
				boolean alert = false;
				
				Date workStart = assignment.getDate("SCHEDULEDATE");
				Date workFinish = assignment.getDate("FINISHDATE");
				
				if(workStart==null || workFinish==null)
					return false;
	
				alert = overlapAlert(workStart, workFinish, alertImpact);
				return alert;
			}
	
	public boolean overlapAlert(Date WorkStart, Date WorkFinish, MboRemote alertImpact) throws RemoteException, MXException{
		boolean alert = true;
		Date alertStart = alertImpact.getDate("TIMESTAMP");
		int lifespanmin = getLifeSpanMin((alertImpact.getMboSet("WEATHERPRODUCT").getMbo(0)).getString("LIFESPAN"));

		Date alertFinish = DateUtility.addMinutes(alertStart, lifespanmin);
		// The strict after/before tests make this inclusive: work that ends exactly at alertStart,
		// or starts exactly at alertFinish, still overlaps.
		if(WorkStart.after(alertFinish))
			alert = false;
		else if(WorkFinish.before(alertStart))
			alert = false;
		return alert;		
	}
	
	public boolean woInWeatherZone(MboRemote wo, MboRemote zone)
		throws RemoteException, MXException{
		boolean inZone = true;
		WeatherAddress addr = getLatitudeLongitudeForWO(wo);
		// An address without coordinates must be rejected here. geoDistance returns 0 for such an
		// address, which would fall inside any zone.
		if(addr.latitude==null || addr.longitude==null)
			return false;
		double dist = geoDistance(addr,zone);
		inZone = (dist <= zone.getDouble("RADIUS") );
		return inZone;
	}
	
	/**
	 * This method return the geographic distance between the specified WeatherAddress and Zone expressed in the specified
	 * unit of measure.
	 * @param addr WeatherAddress
	 * @param zone weatherzone MBO
	 * @return double value for the distance between the addr and zone
	 * @exception MXException
	 * @exception RemoteException
	 */
	
	public double geoDistance(WeatherAddress addr, MboRemote zone)
		throws RemoteException, MXException {
		
		double dist =0;
		// Missing coordinates give a distance of 0 rather than an error.
		if(addr.getLatitude()==null || addr.getLongitude()==null){
			return dist;
		}else{
			dist = geoDistance(addr.getLatitude().doubleValue(), addr.getLongitude().doubleValue(),
                    			zone.getDouble("LATITUDEY"), zone.getDouble("LONGITUDEX"), zone.getString("RADIUSUOM"));
		}
		return dist;
	}

	/**
	  * This method return the life span of a weather product in minute
	  * @param lifespan string in format 'xd', 'xh', 'xm'
	  * @return int value of number by min
	   * @exception MXException
	   * @exception RemoteException
	  */
	public int getLifeSpanMin(String lifespan) throws RemoteException, MXException {

		int lifespanInMin = 0;		
		// The suffix is case-insensitive: "2d" gives 2880, "3h" gives 180 and "45m" gives 45.
		// Anything else, including null or a bare number, uses the mxe.weather.alertlifespan
		// property in minutes, or 180 when that property is empty.
		if(lifespan != null && (lifespan.endsWith("d") || lifespan.endsWith("D"))){
			//By Day
			lifespanInMin = MXFormat.stringToInt(lifespan.substring(0, (lifespan.length()-1))) * 24 * 60;
		}else if (lifespan != null && (lifespan.endsWith("h") || lifespan.endsWith("H"))){
			//By hour
			lifespanInMin = MXFormat.stringToInt(lifespan.substring(0, (lifespan.length()-1))) * 60;
		}else if (lifespan != null && (lifespan.endsWith("m") || lifespan.endsWith("M"))){
			//By min
			lifespanInMin = MXFormat.stringToInt(lifespan.substring(0, (lifespan.length()-1)));
		}else{
			//By default min
			String lifespanDefault = MXServer.getMXServer().getProperty("mxe.weather.alertlifespan");
			if(lifespanDefault != null && !lifespanDefault.equals("") )
				lifespanInMin = MXFormat.stringToInt(lifespanDefault);
			else
				lifespanInMin = 180;
		}
		return lifespanInMin;
	}

	public MboSetRemote getWeatherAlertImpactForLoc(WeatherAddress addr, UserInfo userInfo) throws RemoteException,	MXException {

		MboSetRemote alertImpactSet = MXServer.getMXServer().getMboSet("WEATHERALERTIMPACT",userInfo);
		int j = 0;
		MboRemote weatherzone;
		String zoneObjectidWhere = null;
		for(MboRemote alertImpact=alertImpactSet.getMbo(j); alertImpact!=null; alertImpact=alertImpactSet.getMbo(j) ){
			String zoneordStr = alertImpact.getString("objectid");
			// objectid is expected as "zone:orgid", split at the first colon, so "Z1:ORG1" gives
			// zone Z1 and orgid ORG1.
			String zone = zoneordStr.substring(0, zoneordStr.indexOf(":"));
			String orgid = zoneordStr.substring( zoneordStr.indexOf(":")+1 );
			
			SqlFormat sqf = new SqlFormat("zone=:1 and orgid=:2");
			sqf.setObject(1, "WEATHERZONE", "ZONE", zone);
			sqf.setObject(2, "WEATHERZONE", "ORGID", orgid);
			// The relationship name includes zone and orgid, so each distinct zone gets its own
			// named set on the alert impact.
			weatherzone = alertImpact.getMboSet("WEATHERZONE"+zone+orgid, "WEATHERZONE", sqf.format()).getMbo(0);
			if(weatherzone != null && locationInWeatherZone(addr, weatherzone)){
				if(zoneObjectidWhere == null){
					zoneObjectidWhere = "'" + alertImpact.getString("objectid") + "'";
				}else
					zoneObjectidWhere = zoneObjectidWhere + ",'" + alertImpact.getString("objectid") + "'";
			}
			j++;
		}	
		// Null, not an empty set, means no alert zone covers the address, and callers test for it.
		if(zoneObjectidWhere==null)
			return null;
		
		//Construct the where clause to filter the WEATHERALERTIMPACT set.
		zoneObjectidWhere = " objectid in (" + zoneObjectidWhere + ")";
		alertImpactSet.setWhere(zoneObjectidWhere);
		alertImpactSet.reset();
		
		return alertImpactSet;
	}
	/**
	 * This method return a weather alert string for a specified date and WeatherAddress
	 * @param apptdate the date the apptdate will hapen
	 * @param addr WeatherAddress
	 * @return String value
	 * @exception MXException
	 * @exception RemoteException
	 */
	public String getweatherAlertForAddr(Date apptdate, WeatherAddress addr, UserInfo userinfo) throws RemoteException,	MXException {
		
		String weatherAlert = "";
		MboSetRemote alertImpactSet = getWeatherAlertImpactForLoc(addr, userinfo);
		// no alert impact lies in a zone covering the address
		if(alertImpactSet == null)
			return weatherAlert;
		int i = 0;
		for(MboRemote alertImpact=alertImpactSet.getMbo(i); alertImpact!=null; alertImpact=alertImpactSet.getMbo(i) ){
			
			//calculate the alert start and finish time according to the lifespan string and alert timestamp
			Date alertStart = alertImpact.getDate("TIMESTAMP");
			MboRemote weatherproduct = alertImpact.getMboSet("WEATHERPRODUCT").getMbo(0);
			if(weatherproduct != null){
				int lifespanmin = getLifeSpanMin(weatherproduct.getString("LIFESPAN"));
				Date alertFinish = DateUtility.addMinutes(alertStart, lifespanmin);
				// check if the appointment timestamp is in the active time period of the weather alert
				Date appdateEnd = DateUtility.addMinutes(apptdate, 24*60);
				if( (apptdate.after(alertStart) && apptdate.before(alertFinish)) || 
						(appdateEnd.after(alertStart) && appdateEnd.before(alertFinish)) || 
						(apptdate.before(alertStart) && appdateEnd.after(alertFinish)) ){
					// if alert active for appointment period, concatenate the alert description to the returned string
					Object[] param= {alertStart, alertFinish};
					String activeMsg = new MXApplicationException("workorder","WEATHERALERT", param).getDisplayMessage();
					// A lookup that yields nothing, or only echoes the message key, is replaced by
					// a plain English text.
					if(activeMsg == null || activeMsg.equals("") || activeMsg.equals("workorder#WEATHERALERT")) 
						activeMsg = "Alert is active from " + alertStart + " to " + alertFinish + ":";
					// Messages for several alerts are appended one after another into the same
					// string.
					weatherAlert =  weatherAlert + activeMsg + weatherproduct.getString("description");
				}
			}
			i++;
		}	
		return weatherAlert;
	}

	/**
	 * This method return true, if the WeatherAddress is in the zone
	 * @param addr WeatherAddress
	 * 
	 * @param zone weatherzone MBO
	 * @return boolean value for the success or failure
	 * @exception MXException
	 * @exception RemoteException
	 */
	public boolean locationInWeatherZone(WeatherAddress addr, MboRemote zone)
		throws RemoteException, MXException{
		boolean inZone = true;
		
		// No coordinate check is made here, so an address without coordinates gives 0 and passes
		// for any non-negative RADIUS.
		double dist = geoDistance(addr,zone);
		inZone = (dist <= zone.getDouble("RADIUS") );
		return inZone;
	}

	/**
	 * This method return the geographic distance between the two specified geographical positions expressed in the specified
	 * unit of measure.
	 * @param lat1 the first point's latitude value
	 * @param lon1 the first point's longitude value
	 * @param lat2 the second point's latitude value
	 * @param lon2 the second point's longitude value
	 * @param uom MAPLENGTHUNIT value; Kilometers gives kilometers, anything else gives miles
	 * @return double value for the distance between the two location
	 * @exception MXException
	 * @exception RemoteException
	 */
	public static double geoDistance(double lat1, double lon1, 
			double lat2, double lon2, String uom) throws RemoteException, MXException {

		double delta = lon1-lon2;
		// Spherical law of cosines, which gives the cosine of the angle between the two points.
		// Two points on the equator one degree of longitude apart give cos(1°) here, and so 1
		// degree after acos.
		double distance =  Math.sin(toRadiants(lat1)) * Math.sin(toRadiants(lat2)) 
				+ Math.cos(toRadiants(lat1)) * Math.cos(toRadiants(lat2)) * Math.cos(toRadiants(delta));
		
		distance = toDecimal(Math.acos(distance));
		// The acos result is the central angle in degrees; one degree of arc is 60 nautical miles
		// and 1.1515 turns those into statute miles. So 1 degree gives about 69.09 miles, or about
		// 111.19 km after the conversion below.
		distance = distance * 60 * 1.1515;

		// The uom is mapped to its internal MAPLENGTHUNIT value. Only KILOMETERS converts the
		// result; any other value leaves it in miles.
		String internalUOM = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("MAPLENGTHUNIT",uom);
		if(internalUOM.equals("KILOMETERS"))
			//(1 Mile = 1.609344 kilometers)
			distance = distance * 1.609344;

		return distance;
		}	  

	private static double toRadiants(double in) {
		return in*Math.PI/180;
	}

	private static double toDecimal(double in){
		return in*180/Math.PI;
	}
	}
