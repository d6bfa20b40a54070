/*
 * Stand-in for the maintenance host's work order service (MXServer.lookup("WORKORDER")).
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class WOService extends AppService implements WOServiceRemote
{
	public WOService(MXServer server) throws RemoteException
	{
		super(server);
	}
}
