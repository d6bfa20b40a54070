/*
 * Application service for policies; both constructors defer to AppService and add no behaviour of
 * their own.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGPolicyService extends AppService
    implements PlusGPolicyServiceRemote
{
    private static final long serialVersionUID = -2305867680811243983L;

    public PlusGPolicyService()
    throws RemoteException
    {
    }

    public PlusGPolicyService(MXServer mxserver)
    throws RemoteException
    {
        super(mxserver);
    }
}
