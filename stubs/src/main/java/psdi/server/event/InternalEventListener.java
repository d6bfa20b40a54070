/*
 * Stand-in for the maintenance host's internal event listener (the host's own save steps); the
 * stand-in calls neither member.
 */
package psdi.server.event;

import psdi.util.MXException;

public interface InternalEventListener
{
	void preSaveInternalEventAction(EventMessage em) throws MXException;

	void postSaveInternalEventAction(EventMessage em) throws MXException;
}
