/*
 * Stand-in for the maintenance host's integration service. Its message queues are in memory, by
 * queue name (no JMS provider): deleteQueueData empties a queue.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MicService extends AppService implements MicServiceRemote
{
	private final Map<String, List<Object>> queues = new ConcurrentHashMap<String, List<Object>>();

	public MicService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/** Whether the integration service has started: it starts with the server. */
	public static boolean getMicServiceInitDone() throws RemoteException
	{
		try
		{
			return MXServer.getMXServer().lookup("MIC") != null;
		}
		catch (MXException e)
		{
			return false;
		}
	}

	/** The messages of a queue, in arrival order. */
	public List<Object> getQueue(String queueName)
	{
		return queues.computeIfAbsent(queueName.toUpperCase(), q -> new CopyOnWriteArrayList<Object>());
	}

	/** Removes the first count messages of the queue, or all of them for a count of 0 (no selectors). */
	public void deleteQueueData(String queueName, String selector, int count, UserInfo userInfo)
			throws MXException, RemoteException
	{
		List<Object> queue = getQueue(queueName);
		if (count <= 0)
			queue.clear();
		else
			queue.subList(0, Math.min(count, queue.size())).clear();
	}
}
