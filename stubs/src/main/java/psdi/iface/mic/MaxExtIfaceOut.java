/*
 * Stand-in for the maintenance host's cache of the publish channels that each external system
 * uses (MAXEXTIFACEOUT: EXTSYSNAME, IFACENAME, ENABLED).
 */
package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.util.MXException;

public class MaxExtIfaceOut extends AbstractMaximoMTEnabledCache
{
	private static final MaxExtIfaceOut instance = new MaxExtIfaceOut();

	public static MaxExtIfaceOut getMaxExtIfaceOut()
	{
		return instance;
	}

	public String getName()
	{
		return "MAXEXTIFACEOUT";
	}

	protected MaximoCache getCachedUnit()
	{
		return new MaximoCache()
		{
			private final Map<String, Boolean> enabled = new HashMap<String, Boolean>();

			public String getName()
			{
				return "MAXEXTIFACEOUT";
			}

			public void init() throws MXException
			{
				for (Map<String, Object> row : IfaceTables.rows("select * from maxextifaceout"))
					enabled.put(row.get("EXTSYSNAME") + "/" + row.get("IFACENAME"), IfaceTables.yes(row.get("ENABLED")));
			}

			public void reload() throws MXException
			{
				enabled.clear();
				init();
			}

			public void reload(String key) throws MXException
			{
				reload();
			}
		};
	}
}
