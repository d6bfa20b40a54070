/*
 * Stand-in for the maintenance host's settings of one JMS queue: its JNDI name and its normalized
 * name (the last part of the JNDI name, upper case, letters and digits only: jms/maximo/int/queues/
 * notf gives NOTF).
 */
package psdi.iface.jms;

public class QueueConfig
{
	private final String queueName;

	public QueueConfig(String queueName)
	{
		this.queueName = queueName;
	}

	public String getNormalizedName()
	{
		if (queueName == null)
			return null;
		String last = queueName.substring(queueName.lastIndexOf('/') + 1);
		return last.toUpperCase().replaceAll("[^A-Z0-9]", "");
	}

	/** The connection factory, context factory and provider sign-in: the stand-in has no JMS provider, so none. */
	public String getConfactName()
	{
		return null;
	}

	public String getInitialCtxFactory()
	{
		return null;
	}

	public String getProviderUser()
	{
		return null;
	}

	public String getProviderPassword()
	{
		return null;
	}

	/** Whether messages go as text: no provider, so as bytes. */
	public boolean isText()
	{
		return false;
	}
}
