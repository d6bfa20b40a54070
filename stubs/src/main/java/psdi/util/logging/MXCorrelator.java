/*
 * Stand-in for the maintenance host's log correlator: data that ties the log lines of one request
 * together.
 */
package psdi.util.logging;

import java.util.LinkedHashMap;
import java.util.Map;

public class MXCorrelator
{
	private final Map<String, String> data = new LinkedHashMap<String, String>();

	public void addCorrelationData(String key, String value)
	{
		data.put(key, value);
	}
}
