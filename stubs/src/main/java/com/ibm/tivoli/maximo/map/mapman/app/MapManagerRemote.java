/*
 * Stand-in for the maintenance host's map manager (the map settings record, remote view).
 */
package com.ibm.tivoli.maximo.map.mapman.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MapManagerRemote extends MboRemote
{
	String getDistanceMatrixURL() throws MXException, RemoteException;

	String getGMapsLicense() throws MXException, RemoteException;

	String getGMapsAuthenticationMethod() throws MXException, RemoteException;

	String getGMapsApiKey() throws MXException, RemoteException;

	String getGMapsSignature() throws MXException, RemoteException;
}
