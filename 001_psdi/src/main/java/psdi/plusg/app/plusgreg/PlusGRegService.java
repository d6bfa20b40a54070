/*
 * Application service that adds nothing to AppService; both constructors only pass their
 * arguments, if any, to it.
 */
package psdi.plusg.app.plusgreg;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGRegService extends AppService implements PlusGRegServiceRemote {

	public PlusGRegService() throws RemoteException {
		super();
	}
	
	public PlusGRegService(MXServer mxserver) throws RemoteException {
		super(mxserver);
	}

}
