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

	/**
	 * An object structure message (XML) processed like other inbound messages (MicSetIn: the record
	 * added or updated whatever the message type), in the given transaction (saved when it commits)
	 * or, without one, saved at once.
	 */
	public void processObjectStructureService(byte[] data, String osName, String msgType, UserInfo userInfo,
			psdi.txn.MXTransaction transaction) throws MXException, RemoteException
	{
		org.jdom.Document document;
		try
		{
			document = new org.jdom.input.SAXBuilder().build(new java.io.ByteArrayInputStream(data));
		}
		catch (org.jdom.JDOMException | java.io.IOException e)
		{
			throw new psdi.util.MXApplicationException("iface", "xmlparse", new Object[] { e.getMessage() }, e);
		}
		new MicSetIn().processExternalData(new StructureData(document), osName, userInfo, transaction);
	}

	/**
	 * A REST body (JSON) for an object structure into the given record, or a new record of the
	 * structure's primary object: each property that is an attribute of the object sets it (with or
	 * without its "spi:" prefix); the record's set is saved.
	 */
	public psdi.mbo.MboRemote processOSLCAsJSON(com.ibm.json.java.JSONObject json, String osName, String action, UserInfo userInfo,
			psdi.txn.MXTransaction transaction, psdi.mbo.MboRemote mbo, String format) throws MXException, RemoteException
	{
		psdi.iface.mos.MosInfo mos = psdi.iface.mos.ObjectStructureCache.getInstance().getMosInfo(osName);
		if (mos == null)
			throw new psdi.util.MXApplicationException("iface", "invalidobject", new Object[] { osName });
		if (mbo == null)
			mbo = getMXServer().getMboSet(mos.getPrimaryMosDetailInfo().getObjectName(), userInfo).add();
		psdi.mbo.MboSetInfo info = getMXServer().getMaximoDD().getMboSetInfo(mbo.getName());
		for (java.util.Iterator<psdi.mbo.MboValueInfo> i = info.getAttributes(); i.hasNext();)
		{
			String attribute = i.next().getAttributeName();
			Object value = null;
			boolean given = false;
			for (Object key : json.keySet())
				if (key.toString().replaceFirst("^spi:", "").equalsIgnoreCase(attribute))
				{
					value = json.get(key);
					given = true;
				}
			if (attribute.equalsIgnoreCase(info.getUniqueIDName()) || !given)
				continue;
			if (value == null)
				mbo.setValueNull(attribute);
			else
				mbo.setValue(attribute, value.toString());
		}
		mbo.getThisMboSet().save();
		return mbo;
	}
}
