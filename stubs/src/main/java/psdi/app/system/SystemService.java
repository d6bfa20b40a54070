/*
 * Stand-in for the maintenance host's system service (SYSTEM): setProperty changes a server
 * property (MXServer.getProperty) while the server runs.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;

public class SystemService extends AppService
{
	public SystemService(MXServer server) throws RemoteException
	{
		super(server);
	}

	public void setProperty(String name, String serverName, String hostName, String value, UserInfo userInfo)
			throws psdi.util.MXException, RemoteException
	{
		getMXServer().getMaximoDD().getProperties().put(name, value);
	}
}
