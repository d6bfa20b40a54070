/*
 * Stand-in for the maintenance host's object structure listener service. A subscription listens
 * on the event topics (psdi.server.event) of the structure's objects (MAXINTOBJDETAIL): when a
 * record of the primary object is saved (added, updated or deleted), before its checks, the
 * listener is told with that record as root; with enforceRelations a saved record of a child
 * object tells the listener too, with the owner of the structure's primary object above it as
 * root (a child record without such an owner is ignored).
 */
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class OSListenerService
{
	private static final OSListenerService instance = new OSListenerService();

	/** The registrations of a key: topic and id. */
	private final Map<String, List<Object[]>> registrations = new HashMap<String, List<Object[]>>();

	public static OSListenerService getInstance()
	{
		return instance;
	}

	public synchronized void subscribeOSEvents(String osName, OSListener listener, String key, boolean enforceRelations)
			throws MXException
	{
		unsubscribeOSEvents(key);
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
		if (mosInfo == null)
			throw new MXSystemException("iface", "invalidmos", new Object[] { osName });
		String root = mosInfo.getPrimaryMosDetailInfo().getObjectName();
		List<String> objects = new ArrayList<String>();
		objects.add(root);
		if (enforceRelations)
			for (MosDetailInfo detail : mosInfo.getMosDetails())
				if (!objects.contains(detail.getObjectName()))
					objects.add(detail.getObjectName());
		List<Object[]> ids = new ArrayList<Object[]>();
		for (String object : objects)
		{
			String topic = "maximo." + object.toLowerCase();
			int id = MXServer.getEventTopicTree().register(topic, new SaveListener(osName, root, listener));
			ids.add(new Object[] { topic, id });
		}
		registrations.put(key, ids);
	}

	public synchronized void unsubscribeOSEvents(String key)
	{
		List<Object[]> ids = registrations.remove(key);
		if (ids != null)
			for (Object[] r : ids)
				MXServer.getEventTopicTree().unregister((String) r[0], (Integer) r[1]);
	}

	private static class SaveListener implements EventListener
	{
		private final String osName;
		private final String root;
		private final OSListener listener;

		SaveListener(String osName, String root, OSListener listener)
		{
			this.osName = osName;
			this.root = root;
			this.listener = listener;
		}

		public boolean eventValidate(EventMessage em)
		{
			return true;
		}

		public void preSaveEventAction(EventMessage em) throws MXException
		{
			if (!(em.getEventObject() instanceof MboRemote))
				return;
			MboRemote changed = (MboRemote) em.getEventObject();
			try
			{
				MboRemote rootMbo = changed;
				while (rootMbo != null && !rootMbo.getName().equalsIgnoreCase(root))
					rootMbo = rootMbo.getOwner();
				if (rootMbo != null)
					listener.structureChanged(new OSEvent(osName, rootMbo, changed));
			}
			catch (RemoteException e)
			{
				throw new MXSystemException("system", "remoteexception", e);
			}
		}

		public void eventAction(EventMessage em)
		{
		}

		public void postCommitEventAction(EventMessage em)
		{
		}
	}
}
