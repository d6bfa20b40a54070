/*
 * Stand-in for the maintenance host's enterprise service cache: reads MAXIFACEIN (IFACENAME,
 * INTOBJECTNAME, IFACETBNAME, USEEXTERNALSCHEMA) on each call.
 */
package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

import psdi.util.MXException;

public class EnterpriseServiceCache
{
	private static final EnterpriseServiceCache instance = new EnterpriseServiceCache();

	public static EnterpriseServiceCache getInstance()
	{
		return instance;
	}

	public Map<String, EnterpriseServiceInfo> getEnterpriseServiceMap() throws MXException
	{
		Map<String, EnterpriseServiceInfo> map = new HashMap<String, EnterpriseServiceInfo>();
		for (Map<String, Object> row : IfaceTables.rows("select * from maxifacein"))
			map.put((String) row.get("IFACENAME"), new EnterpriseServiceInfo((String) row.get("IFACENAME"),
					(String) row.get("INTOBJECTNAME"), (String) row.get("IFACETBNAME"), IfaceTables.yes(row.get("USEEXTERNALSCHEMA"))));
		return map;
	}

	/** Null for an unknown service. */
	public EnterpriseServiceInfo getEnterpriseServiceInfo(String ifaceName) throws MXException
	{
		return getEnterpriseServiceMap().get(ifaceName);
	}
}
