/*
 * Builds three in-memory indexes keyed by iface table name: the inbound service names using it,
 * the publish channel names using it, and one object structure name. Nothing is read from the
 * database directly; load walks the maps held by EnterpriseServiceCache and PublishChannelCache,
 * so those caches must be loadable whenever init or reload runs. reload is synchronized, empties
 * all three maps and rebuilds them in place.
 */
package psdi.iface.mic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

/**
 * INTERTABLES iface table name cache for mapping iface tables to services and channels.
 */
public class InterTablesCacheImpl implements MaximoCache
{
	// maps a name of an iface table to a list of services
	private Map<String, List<String>> ifaceTablesToServiceMap;
	private Map<String, List<String>> ifaceTablesToChannelMap;
	private Map<String, String> ifaceTablesToMosMap;
	private static InterTablesCacheImpl singleton = null;
	public static final String NAME = "INTERTABLES";

	/**
	 * Return the only instance of this class.
	 * 
	 * @return InterTablesCacheImpl the only instance of this class
	 * @exception MXException
	 */
	public static synchronized InterTablesCacheImpl getInstance() throws MXException
	{
		// The instance created here is separate from the one InterTablesCache obtains through
		// getCachedUnit, which calls the public constructor.
		if (singleton == null)
		{
			singleton = new InterTablesCacheImpl();
		}
		return singleton;
	}

	public InterTablesCacheImpl()
	{
		ifaceTablesToServiceMap = new HashMap<String, List<String>>();
		ifaceTablesToChannelMap = new HashMap<String, List<String>>();
		ifaceTablesToMosMap = new HashMap<String, String>();
	}

	@Override
	public void init() throws MXException
	{
		load();
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public synchronized void reload() throws MXException
	{
		ifaceTablesToServiceMap.clear();
		ifaceTablesToChannelMap.clear();
		ifaceTablesToMosMap.clear();
		init();
	}

	/**
	 * Keyed reloads do nothing; only the no-argument reload rebuilds the maps.
	 */
	@Override
	public void reload(final String key) throws MXException
	{
	}

	private void load() throws MXException
	{
		String ifaceTbName;

		// by services
		final Map<String, EnterpriseServiceInfo> srv = EnterpriseServiceCache.getInstance().getEnterpriseServiceMap();
		Iterator itr = srv.keySet().iterator(); // cycle through the service names
		while (itr.hasNext())
		{
			final EnterpriseServiceInfo info = srv.get((String) itr.next());
			ifaceTbName = info.getIfaceTbName();
			// Several services may share one table, so each table keeps a list, for example two
			// services on table T give T mapped to [S1, S2].
			List<String> listOfIfaces = ifaceTablesToServiceMap.get(ifaceTbName);
			if (listOfIfaces == null)
			{
				listOfIfaces = new ArrayList<String>();
				ifaceTablesToServiceMap.put(ifaceTbName, listOfIfaces);
			}
			listOfIfaces.add(info.getIfaceName());

			// First writer wins: services are scanned before channels, so a table used by both
			// takes its object structure from a service, and among services the one reached first
			// in the HashMap's iteration order wins.
			if (!ifaceTablesToMosMap.containsKey(ifaceTbName))
			{
				ifaceTablesToMosMap.put(ifaceTbName, info.getMosName());
			}

		}

		// by channels
		final Map<String, PublishChannel> pub = PublishChannelCache.getInstance().getPublishChannelMap();
		itr = pub.keySet().iterator(); // cycle through the channel names
		while (itr.hasNext())
		{
			final PublishInfo pubinfo = pub.get((String) itr.next()).getPublishInfo();
			ifaceTbName = pubinfo.getIfaceTbName();
			List<String> listOfIfaces = ifaceTablesToChannelMap.get(ifaceTbName);
			if (listOfIfaces == null)
			{
				listOfIfaces = new ArrayList<String>();
				ifaceTablesToChannelMap.put(ifaceTbName, listOfIfaces);
			}
			listOfIfaces.add(pubinfo.getPublishChannelName());

			if (!ifaceTablesToMosMap.containsKey(ifaceTbName))
			{
				ifaceTablesToMosMap.put(ifaceTbName, pubinfo.getMosName());
			}

		}

	}

	/**
	 * Returns the live list, or null when no service uses the table.
	 */
	public List<String> getServicesForTable(final String ifaceTbName)
	{
		return ifaceTablesToServiceMap.get(ifaceTbName);
	}

	public List<String> getChannelsForTable(final String ifaceTbName)
	{
		return ifaceTablesToChannelMap.get(ifaceTbName);
	}

	public String getMosNameForTable(final String ifaceTbName)
	{
		// Null when neither a service nor a channel names this table.
		return ifaceTablesToMosMap.get(ifaceTbName);
	}

}
