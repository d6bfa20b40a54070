/*
 * Stand-in for the maintenance host's map framework: a provider of travel times between points.
 */
package com.ibm.tivoli.maximo.map.interfaces;

import java.rmi.RemoteException;
import java.util.List;

import com.ibm.tivoli.maximo.skd.service.SKDMAPInputParamInfo;

import psdi.security.UserInfo;
import psdi.util.MXException;

public interface TravelTimeMatrix
{
	/** The travel time of every origin to every destination, origin by origin. */
	List<Long> calculateTravelTimeMatrixFor(List<SKDMAPInputParamInfo> originPoints, List<SKDMAPInputParamInfo> destinationPoints,
			UserInfo userInfo) throws RemoteException, MXException;
}
