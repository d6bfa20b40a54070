/*
 * Stand-in for the maintenance host's system-introspection bus: the resources of the server
 * members under members/.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;

import psdi.util.MXException;

public interface Bus
{
	OslcResourceResponse getResource(String requestPath, OslcRequest request) throws RemoteException, MXException;

	BusResourceCollection getMembers() throws RemoteException, MXException;

	BusMemberServiceRemote crawlToMember(String memberId) throws MXException;
}
