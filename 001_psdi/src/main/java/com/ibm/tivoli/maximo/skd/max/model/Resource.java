/*
 * Resource held as a JSON object: ordinary properties live in the JSON map, while
 * _RESOURCEAVAILABILITY, _NONWORKHRS and _WORKHRS are routed by getProperty and setProperty to
 * separate map fields, so they never show up in getPropertyNames. Typed getters delegate to
 * MXPropertyUtil against this object. User data sits in a transient map outside the JSON content.
 */
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.MXPropertyUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Resource 
	extends JSONObject
	implements Serializable, IMXResource {

	
	/**
	 * Transient, so after Java deserialization it can be null; getUserData treats that as empty
	 * and setUserData recreates it.
	 */
	private transient Map<String, Object> transientProperties =
			new HashMap<String, Object>();
	
	
	
	//availability and work hour maps, kept outside the JSON properties
	HashMap<String, Integer> shiftAvailMap;
	/**
	 * These fields hold the very map object passed to setProperty, so later changes to that map
	 * show through getProperty.
	 */
	HashMap<String, HashMap<Long, Double> > craftNonWorkHoursMap;
	HashMap<String, HashMap<Long, Double> > craftWorkHoursMap;
	
	
	@Override
	public Object getProperty(String prop) {
		
		if (prop.equals("_RESOURCEAVAILABILITY")){
			return (Object) shiftAvailMap;
		}
		
		if (prop.equals("_NONWORKHRS")){
			return (Object) craftNonWorkHoursMap;
		}
		
		if (prop.equals("_WORKHRS")){
			return (Object) craftWorkHoursMap;
		}
		
		// Any other key reads the JSON map.
		return get(prop); 
	}

	@Override
    public int getInt(String prop) {
    	return MXPropertyUtil.getInt(this, prop);
	}    
	
	@Override
    public long getLong(String prop) {
    	return MXPropertyUtil.getLong(this, prop);
	}    
    
	@Override
    public float getFloat(String prop) {
    	return MXPropertyUtil.getFloat(this, prop);
	}    
    
	@Override
    public double getDouble(String prop) {		   
    	return MXPropertyUtil.getDouble(this, prop);
	}
   
	@Override
    public boolean getBoolean(String prop) {
    	return MXPropertyUtil.getBoolean(this, prop);
	}    
	
	@Override
    public String getString(String prop) {
    	return MXPropertyUtil.getString(this, prop);
	}
   
    @Override
    public String getString(String prop, String defaultParam) {
    	return MXPropertyUtil.getString(this, prop, defaultParam);
    }
   
    @Override
    public Date getDate(String prop) {
    	return MXPropertyUtil.getDate(this, prop);
    }

    @Override
	public Object setProperty(String property, Object val) {
    	
		// Special keys are stored in fields, not put into the JSON map, and the given value itself
		// is returned.
		if (property.equals("_RESOURCEAVAILABILITY")){
			this.shiftAvailMap = (HashMap<String, Integer>) val;
			return val;
		}
		
		if (property.equals("_NONWORKHRS")){
			this.craftNonWorkHoursMap = (HashMap<String, HashMap<Long, Double>>) val;
			return val;
		}
		
		if (property.equals("_WORKHRS")){
			this.craftWorkHoursMap = (HashMap<String, HashMap<Long, Double>>) val;
			return val;
		}
		
    	// Other keys go into the JSON map and return what put returns, the previous value.
    	return put(property, val);
	}

	@Override
    public Object setProperty(String prop, Object value, boolean ignoreChangeTracking) {
    	// The tracking flag has no effect here.
    	return setProperty(prop, value);
    }

	@Override
	public String getID() {
		return getString("id");
	}
	
	@Override
	public <T> T getUserData(String key) {
		return transientProperties == null ? null : (T)transientProperties.get(key);
	}

	@Override
	public <T> void setUserData(String key, T data) {
		if (transientProperties == null) {
			transientProperties = new HashMap<String, Object>();
		}
		transientProperties.put(key, data);
		
	}

	@Override
	public float getQuantity() {
		// Read through getFloat from the lowercase key quantity.
		return getFloat("quantity");
	}

	@Override
	public Collection<String> getPropertyNames() {
		return keySet();
	}

}
