/*
 * Application service for risk assessment. It adds nothing to AppService except a no-argument
 * constructor and one that passes the server on.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

/**
 * Risk Assessment.
 */
public class PlusGRiskAssessService extends AppService implements	PlusGRiskAssessServiceRemote
{
    
    public PlusGRiskAssessService() throws RemoteException{}
	
    public PlusGRiskAssessService(MXServer mxserver) throws RemoteException
    {
        super(mxserver);
    }

}
