/*
 * Stand-in for the maintenance host's JMS handler exit: the JMS message properties of a message.
 */
package psdi.iface.router;

import java.util.Map;

import psdi.util.MXException;

public interface JMSExit
{
	Map<String, String> getMessageProperties(Map<String, ?> metaData, byte[] data) throws MXException;
}
