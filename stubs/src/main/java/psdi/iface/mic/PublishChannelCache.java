/*
 * Stand-in for the maintenance host's publish channel cache: reads MAXIFACEOUT (IFACENAME,
 * INTOBJECTNAME, IFACETBNAME) on each call.
 */
package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

import psdi.util.MXException;

public class PublishChannelCache
{
	private static final PublishChannelCache instance = new PublishChannelCache();

	public static PublishChannelCache getInstance()
	{
		return instance;
	}

	public Map<String, PublishChannel> getPublishChannelMap() throws MXException
	{
		Map<String, PublishChannel> map = new HashMap<String, PublishChannel>();
		for (Map<String, Object> row : IfaceTables.rows("select * from maxifaceout"))
			map.put((String) row.get("IFACENAME"), new PublishChannel(new PublishInfo((String) row.get("IFACENAME"),
					(String) row.get("INTOBJECTNAME"), (String) row.get("IFACETBNAME"))));
		return map;
	}
}
