/*
 * Stand-in for the maintenance host's router handler: sends a message to an endpoint and gives
 * back the response.
 */
package psdi.iface.router;

import java.util.List;
import java.util.Map;

import psdi.util.MXException;

public interface RouterHandler
{
	byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException;

	List<RouterPropsInfo> getProperties();
}
