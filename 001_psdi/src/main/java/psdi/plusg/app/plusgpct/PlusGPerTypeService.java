package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

/**
 * Service for the per-type objects; it adds nothing beyond AppService and the remote interface.
 */
public class PlusGPerTypeService extends AppService
    implements PlusGPerTypeServiceRemote
{

    /**
	 * Default constructor
	 */
    public PlusGPerTypeService()
        throws RemoteException
    {
    }

    /**
	 * Create an instance of this class with an MXServer
	 * 
	 * @param mxserver
	 * @throws java.rmi.RemoteException
	 */
    public PlusGPerTypeService(MXServer mxserver)
        throws RemoteException
    {
        super(mxserver);
    }

}
