/*
 * Application service for this object group; both constructors only pass through to AppService,
 * one with a server.
 */
package psdi.plusg.app.plusgcfw;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGCFWService extends AppService
	implements PlusGCFWServiceRemote
{
	public PlusGCFWService()
		throws RemoteException
	{
	}

	public PlusGCFWService(MXServer server)
		throws RemoteException
	{
		super(server);
	}
}
