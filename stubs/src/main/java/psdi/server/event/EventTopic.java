/*
 * Stand-in for one topic of the maintenance host's event topic tree: a dotted name
 * ("maximo.asset"), its listeners by registration id and its sub-topics.
 */
package psdi.server.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class EventTopic
{
	private final String topicName;
	final Map<Integer, EventListener> listeners = new LinkedHashMap<Integer, EventListener>();
	final Map<String, EventTopic> children = new TreeMap<String, EventTopic>();

	EventTopic(String topicName)
	{
		this.topicName = topicName;
	}

	public String getTopicName()
	{
		return topicName;
	}

	/** "prop:topicName", "evt:listeners" (id to listener) and one "topic:name" entry a sub-topic. */
	public synchronized Map<String, Object> dumpTopic()
	{
		Map<String, Object> dump = new LinkedHashMap<String, Object>();
		dump.put("prop:topicName", topicName);
		dump.put("evt:listeners", new LinkedHashMap<Integer, EventListener>(listeners));
		for (EventTopic child : children.values())
			dump.put("topic:" + child.topicName, child.dumpTopic());
		return dump;
	}
}
