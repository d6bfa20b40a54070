/*
 * Stand-in for the maintenance host's message helper: unique ids.
 */
package psdi.iface.jms;

import java.util.UUID;

public class MessageUtil
{
	/** A new unique id (a random UUID's digits). */
	public static String generateUniqueID()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}
}
