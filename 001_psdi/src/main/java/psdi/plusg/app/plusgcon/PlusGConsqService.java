/*
 * Application service for consequences with no logic of its own; both constructors only hand over
 * to AppService.
 */
package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGConsqService extends AppService implements PlusGConsqServiceRemote
{
  public PlusGConsqService()
    throws RemoteException
  {
  }

  public PlusGConsqService(MXServer mxserver)
    throws RemoteException
  {
    super(mxserver);
  }
}
