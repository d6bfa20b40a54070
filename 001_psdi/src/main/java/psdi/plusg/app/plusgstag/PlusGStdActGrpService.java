/*
 * Application service for the group objects; it adds nothing to AppService and only passes the
 * server through its constructors.
 */
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGStdActGrpService extends AppService implements
		PlusGStdActGrpServiceRemote {

	public PlusGStdActGrpService() throws RemoteException {
		super();
	}
	
	public PlusGStdActGrpService(MXServer mx) throws RemoteException {
		super(mx);		
	}	

}
