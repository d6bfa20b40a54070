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

	public QueueConfig getQueueConfig(String queueName)
	{
		return new QueueConfig(queueName);
	}
}
