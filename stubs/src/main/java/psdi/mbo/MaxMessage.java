/*
 * Stand-in for the maintenance host's message of the message cache: its group and key, and its
 * text with the parameters ("group#key" and the parameters: the stand-in holds no texts).
 */
package psdi.mbo;

public class MaxMessage
{
	private final psdi.util.MaxMessage message;

	public MaxMessage(String group, String key)
	{
		message = new psdi.util.MaxMessage(group, key);
	}

	public String getMessage(Object[] params)
	{
		return message.getMessage(params);
	}
}
