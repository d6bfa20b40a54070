/*
 * Stand-in for the maintenance host's event listener: told of the events of the topics it is
 * registered on (EventTopicTree).
 */
package psdi.server.event;

import psdi.util.MXException;

public interface EventListener
{
	boolean eventValidate(EventMessage em) throws MXException;

	void preSaveEventAction(EventMessage em) throws MXException;

	void eventAction(EventMessage em) throws MXException;

	void postCommitEventAction(EventMessage em) throws MXException;
}
