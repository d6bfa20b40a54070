/*
 * Stand-in for the maintenance host's JMS exit that is told whether the send went through.
 */
package psdi.iface.router;

import java.util.Map;

import psdi.util.MXException;

public interface JMSResponseExit extends JMSExit
{
	void responseOk(Map<String, ?> metaData, byte[] data) throws MXException;

	void responseError(Map<String, ?> metaData, byte[] data, Exception e) throws MXException;
}
