/*
 * Stand-in for the maintenance host's integration service (lookup "MIC").
 */
package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

public interface MicServiceRemote extends ServiceRemote
{
	void deleteQueueData(String queueName, String selector, int count, UserInfo userInfo)
			throws MXException, RemoteException;
}
