/*
 * Stand-in for the maintenance host's service-address service (SRVAD): the host keeps the
 * addresses itself (no outside address master), a street address is not required, an address's
 * data may be edited where it is used, coordinates are latitude and longitude.
 */
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.AppService;
import psdi.server.MXServer;

public class ServiceAddressService extends AppService implements ServiceAddressServiceRemote
{
	public ServiceAddressService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public boolean isAddressMasterMaximo(MboRemote mbo)
	{
		return true;
	}

	public boolean isAddressDetailRequired(MboRemote mbo)
	{
		return false;
	}

	public boolean isSAInfoEditable(MboRemote mbo)
	{
		return true;
	}

	public boolean isCoordinatesLatLong(MboRemote mbo)
	{
		return true;
	}
}
