/*
 * Stand-in for the maintenance host's event message: the event's name ("maximo.asset.add") and
 * the object it is about (the record).
 */
package psdi.server.event;

public class EventMessage
{
	private final String eventName;
	private final Object eventObject;

	public EventMessage(String eventName, Object eventObject)
	{
		this.eventName = eventName;
		this.eventObject = eventObject;
	}

	public String getEventName()
	{
		return eventName;
	}

	public Object getEventObject()
	{
		return eventObject;
	}
}
