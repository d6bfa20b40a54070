/*
 * Stand-in for the maintenance host's session listener.
 */
package psdi.util;

public interface MXSessionListener
{
	void serverConnected(MXEvent e);

	void serverDisconnected(MXEvent e);

	void serverConnectionError(MXEvent e);
}
