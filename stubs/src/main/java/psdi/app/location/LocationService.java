/*
 * Stand-in for the maintenance host's location service (MXServer.lookup("LOCATION")): the stored
 * list criteria (CRITERIA) of the location fields.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class LocationService extends AppService implements LocationServiceRemote
{
	public LocationService(MXServer server) throws RemoteException
	{
		super(server);
	}
}
