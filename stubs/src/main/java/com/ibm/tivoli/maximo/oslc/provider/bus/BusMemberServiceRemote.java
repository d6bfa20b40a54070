/*
 * Stand-in for the maintenance host's bus member service (remote view): the resource of a path
 * members/<member>/<resource>/....
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.List;

import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface BusMemberServiceRemote extends AppServiceRemote
{
	BusResource getResourceInfo(List<String> path, BusRequest request) throws RemoteException, MXException;
}
