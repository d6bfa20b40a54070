/*
 * Stand-in for the maintenance host's event topic tree. A listener registered on a topic hears the
 * events of that topic and of its sub-topics ("maximo.asset" hears "maximo.asset.add"); names are
 * compared in lower case. The host stand-in's records send "maximo.<object>.init" (eventAction)
 * when they are made or read, and at save "maximo.<object>.add", ".update" or ".delete"
 * (eventValidate and preSaveEventAction before the record's checks, postCommitEventAction after
 * the commit).
 */
package psdi.server.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.util.MXException;

public class EventTopicTree
{
	private final EventTopic root = new EventTopic("");
	private int nextId = 1;

	private EventTopic topic(String name, boolean create)
	{
		EventTopic topic = root;
		StringBuilder path = new StringBuilder();
		for (String part : name.toLowerCase().split("\\."))
		{
			path.append(path.length() == 0 ? "" : ".").append(part);
			EventTopic child = topic.children.get(part);
			if (child == null)
			{
				if (!create)
					return null;
				child = new EventTopic(path.toString());
				topic.children.put(part, child);
			}
			topic = child;
		}
		return topic;
	}

	/** Registers the listener on the topic; the id unregisters it. */
	public synchronized int register(String topicName, EventListener listener)
	{
		int id = nextId++;
		topic(topicName, true).listeners.put(id, listener);
		return id;
	}

	public synchronized void unregister(String topicName, int id)
	{
		EventTopic topic = topic(topicName, false);
		if (topic != null)
			topic.listeners.remove(id);
	}

	public synchronized EventTopic findEventTopic(String topicName)
	{
		return topic(topicName, false);
	}

	/** One "topic:name" entry a top-level topic, each as EventTopic.dumpTopic gives it. */
	public synchronized Map<String, Object> dumpEventTopicTree(boolean withListeners)
	{
		Map<String, Object> dump = new LinkedHashMap<String, Object>();
		for (EventTopic child : root.children.values())
			dump.put("topic:" + child.getTopicName(), child.dumpTopic());
		return dump;
	}

	/** The listeners of the event's topic and of the topics above it. */
	public synchronized List<EventListener> listenersOf(String eventName)
	{
		List<EventListener> list = new ArrayList<EventListener>();
		EventTopic topic = root;
		for (String part : eventName.toLowerCase().split("\\."))
		{
			topic = topic.children.get(part);
			if (topic == null)
				break;
			list.addAll(topic.listeners.values());
		}
		return list;
	}

	/** Stand-in: tells the event's listeners of an event (eventAction). */
	public void eventAction(String eventName, Object eventObject) throws MXException
	{
		EventMessage em = new EventMessage(eventName, eventObject);
		for (EventListener listener : listenersOf(eventName))
			listener.eventAction(em);
	}

	/** Stand-in: the save steps before the record's checks (eventValidate, preSaveEventAction). */
	public void preSave(String eventName, Object eventObject) throws MXException
	{
		EventMessage em = new EventMessage(eventName, eventObject);
		for (EventListener listener : listenersOf(eventName))
			if (listener.eventValidate(em))
				listener.preSaveEventAction(em);
	}

	/** Stand-in: after the commit (postCommitEventAction). */
	public void postCommit(String eventName, Object eventObject) throws MXException
	{
		EventMessage em = new EventMessage(eventName, eventObject);
		for (EventListener listener : listenersOf(eventName))
			listener.postCommitEventAction(em);
	}
}
