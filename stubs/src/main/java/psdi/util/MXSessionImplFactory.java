/*
 * Stand-in for the maintenance host's maker of client sessions.
 */
package psdi.util;

public interface MXSessionImplFactory
{
	MXSession getSession();

	MXSession getNewSession();
}
