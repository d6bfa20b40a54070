/*
 * Stand-in for the maintenance host's service-address service (SRVAD): the settings of service
 * addresses.
 */
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface ServiceAddressServiceRemote extends AppServiceRemote
{
	boolean isAddressMasterMaximo(MboRemote mbo) throws MXException, RemoteException;

	boolean isAddressDetailRequired(MboRemote mbo) throws MXException, RemoteException;

	boolean isSAInfoEditable(MboRemote mbo) throws MXException, RemoteException;

	boolean isCoordinatesLatLong(MboRemote mbo) throws MXException, RemoteException;
}
