/*
 * Remote application service for procedure records; both constructors pass straight through to
 * AppService, one with and one without an MXServer.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGProcedureService extends AppService implements PlusGProcedureServiceRemote {

	private static final long serialVersionUID = 6317278446810580470L;

	public PlusGProcedureService() throws RemoteException {
		super();
	}

	public PlusGProcedureService(MXServer mxserver) throws RemoteException {
		super(mxserver);
	}

}
