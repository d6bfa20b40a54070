/*
 * Checks the minus-hours field after the base validation and rejects any value outside the range
 * of six to forty-eight hours.
 */
package com.ibm.tivoli.maximo.map.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAuditLBSLocationFilterMinusHours extends MboValueAdapter {
	
	private final static Double LBS_LOCATION_HISTORY_MINUS_HOURS_MIN_VALUE = 6d;
	private final static Double LBS_LOCATION_HISTORY_MINUS_HOURS_MAX_VALUE = 48d;

	public FldAuditLBSLocationFilterMinusHours(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		
		MboValue minusHoursMboValue = getMboValue("minushours");
		Double minusHours = minusHoursMboValue.getDouble();
		
		// Both bounds are inclusive: 6 and 48 pass, while 5.5 or 49 throws invalidminushours.
		if (minusHours < LBS_LOCATION_HISTORY_MINUS_HOURS_MIN_VALUE || minusHours > LBS_LOCATION_HISTORY_MINUS_HOURS_MAX_VALUE) {
			throw new MXApplicationException("mapcontrol", "invalidminushours");
		}
	}
	
}
