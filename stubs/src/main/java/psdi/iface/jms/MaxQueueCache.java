/*
 * Stand-in for the maintenance host's cache of its JMS queue settings: a queue's settings by its
 * JNDI name.
 */
package psdi.iface.jms;

public class MaxQueueCache
{
	private static final MaxQueueCache instance = new MaxQueueCache();

	public static MaxQueueCache getInstance()
	{
		return instance;
	}

	private final java.util.Map<String, QueueConfig> queues = new java.util.concurrent.ConcurrentHashMap<String, QueueConfig>();

	public QueueConfig getQueueConfig(String queueName)
	{
		return queues.computeIfAbsent(queueName, QueueConfig::new);
	}

	/** The settings of the queues used so far, by JNDI name. */
	public java.util.Map<String, QueueConfig> getQueueConfig()
	{
		return queues;
	}
}
