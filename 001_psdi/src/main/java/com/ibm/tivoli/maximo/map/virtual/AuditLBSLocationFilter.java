/*
 * Supplies a non-persistent filter record for location history whose fields start with defaults.
 * The history start time is the server's current date and the minus-hours window is twelve. Both
 * are set without validation or actions, so init does not trigger the field classes.
 */
package com.ibm.tivoli.maximo.map.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class AuditLBSLocationFilter extends NonPersistentMbo implements AuditLBSLocationFilterRemote {

	private final static int LBS_LOCATION_HISTORY_DEFAULT_MINUS_HOURS = 12;
	
    MXLogger mxlogger = null;

	public AuditLBSLocationFilter(MboSet ms) throws RemoteException {
		super(ms);
	    mxlogger = MXLoggerFactory.getLogger("mapcontrol.map");
	}

	public void init() throws MXException {
		super.init();
		 
		try {
			setValue("lochistoryfrom", MXServer.getMXServer().getDate(), NOVALIDATION_AND_NOACTION);
			// Twelve lies inside the six-to-forty-eight range that the minus-hours field class
			// enforces, but that check is skipped here.
			setValue("minushours", LBS_LOCATION_HISTORY_DEFAULT_MINUS_HOURS, NOVALIDATION_AND_NOACTION);
		} catch (RemoteException e) {
		     if (mxlogger.isErrorEnabled()){
	                mxlogger.error(e.getMessage(), e);
	            }
			getMboLogger().error(e.getMessage(), e);
		    throw new MXSystemException("system", "remoteexception", e);
		}
	}
	
}
