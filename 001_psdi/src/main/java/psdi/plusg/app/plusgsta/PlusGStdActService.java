package psdi.plusg.app.plusgsta;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

/**
 * Standard Action Service Implementation.
 *
 */
public class PlusGStdActService extends AppService implements PlusGStdActServiceRemote
{
	/**
	 * PlusGStdActService constructor comment.
	 *
	 * @exception RemoteException
	 */
	public PlusGStdActService() throws RemoteException
	{
		super();
	}

	/**
	 * PlusGStdActService constructor comment.
	 *
	 * @param ms MXServer
	 * @exception RemoteException
	 */
	public PlusGStdActService( MXServer ms ) throws RemoteException
	{
		super( ms );
	}

}
