/*
 * Application service for RFW records; the server-taking constructor just passes its server to the
 * inherited service setup.
 */
package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGRFWService extends AppService implements
				PlusGRFWServiceRemote {

	public PlusGRFWService() throws RemoteException {
	}

	public PlusGRFWService(MXServer mxserver) throws RemoteException{
		super(mxserver);
	}

}
