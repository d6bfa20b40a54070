package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.json.java.JSONObject;

/**
 * A precedence between two rows of the schedule, kept as entries of this JSON map: the ids of the
 * predecessor and the successor, the relation type and the lead or lag in hours.
 */
public class Constraint extends JSONObject {
	public Constraint(Activity from, Activity to, String type, double leadLagHours) {
		put("from", from.getId());
		put("to", to.getId());
		put("type", type);
		put("LEADLAGHOURS", leadLagHours);
	}
}
