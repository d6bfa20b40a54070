/*
 * Stand-in for the maintenance host's map framework: a record that has a place on the map.
 */
package com.ibm.tivoli.maximo.map.interfaces;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface GISable
{
	Double getLatitudeY() throws MXException, RemoteException;

	Double getLongitudeX() throws MXException, RemoteException;

	String getAddressString() throws MXException, RemoteException;

	boolean isGISDataReadonly() throws MXException, RemoteException;

	void saveGISData(String address, String lat, String lng) throws MXException, RemoteException;

	Boolean hasCoords() throws MXException, RemoteException;
}
