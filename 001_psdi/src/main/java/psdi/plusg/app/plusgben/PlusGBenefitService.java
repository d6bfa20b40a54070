/*
 * Application service for benefit records. Both constructors only hand off to AppService and add
 * no behaviour of their own.
 */
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;


public class PlusGBenefitService extends AppService implements PlusGBenefitServiceRemote {
	
    public PlusGBenefitService() throws RemoteException
    {
    }

    public PlusGBenefitService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }
}
