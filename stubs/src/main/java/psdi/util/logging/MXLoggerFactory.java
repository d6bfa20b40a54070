/*
 * Stand-in for the maintenance host's logger factory: one MXLogger per name.
 */
package psdi.util.logging;

import java.util.concurrent.ConcurrentHashMap;

public class MXLoggerFactory
{
	private static final ConcurrentHashMap<String, MXLogger> loggers = new ConcurrentHashMap<String, MXLogger>();

	public static MXLogger getLogger(String name)
	{
		return loggers.computeIfAbsent(name, MXLogger::new);
	}
}
