package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXReservation;
import com.ibm.tivoli.maximo.skd.model.IMXResource;

/**
 * A resource's use by a row of the schedule, kept as entries of this JSON map: the resource's and
 * the activity's ids and the load values.
 */
public class Reservation extends JSONObject implements IMXReservation {
	public Reservation(IMXResource resource, IMXActivity activity) {
		put("resource", resource.getID());
		put("activity", activity.getID());
	}

	public Object setProperty(String property, Object value) {
		return put(property, value);
	}
}
