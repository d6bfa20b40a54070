/*
 * Stand-in for the maintenance host's object structure listener: told when a record of an object
 * structure it subscribed to (OSListenerService) is saved.
 */
package psdi.iface.mos;

import psdi.util.MXException;

public interface OSListener
{
	void structureChanged(OSEvent osEvent) throws MXException;
}
