/*
 * Registers the permit work application service with the server: both constructors only pass
 * through to AppService, one with no arguments and one bound to a given MXServer.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGPermitWorkService extends AppService implements PlusGPermitWorkServiceRemote {
	
	private static final long serialVersionUID = 8408704435325382732L;

	public PlusGPermitWorkService() throws RemoteException { 
		super();
    }
	
	public PlusGPermitWorkService(MXServer mxServer) throws RemoteException {
	    super(mxServer);
	}
}
