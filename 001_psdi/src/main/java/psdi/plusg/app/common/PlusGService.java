/*
 * Application service for PlusG; the one-argument constructor binds it to the given MXServer
 * through the AppService superclass.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGService extends AppService implements PlusGServiceRemote
{
	public PlusGService() throws RemoteException
	{

	}

	public PlusGService(MXServer mxserver) throws RemoteException
	{
		super(mxserver);
	}

	private static final long serialVersionUID = 2206567245821575692L;
}
