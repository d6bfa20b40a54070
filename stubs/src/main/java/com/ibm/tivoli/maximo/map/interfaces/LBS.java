/*
 * Stand-in for the maintenance host's map framework: a record whose position a location-based
 * service reports (accuracy, altitude, heading, speed, time).
 */
package com.ibm.tivoli.maximo.map.interfaces;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public interface LBS extends GISable
{
	Double getLocationAccuracy() throws MXException, RemoteException;

	Double getAltitudeAccuracy() throws MXException, RemoteException;

	Double getAltitude() throws MXException, RemoteException;

	Double getHeading() throws MXException, RemoteException;

	Double getSpeed() throws MXException, RemoteException;

	Date getLastUpdate() throws MXException, RemoteException;

	void saveLBSData(Double lat, Double lng, Double locationAccuracy, Double altitudeAccuracy, Double altitude, Double heading,
			Double speed) throws MXException, RemoteException;
}
