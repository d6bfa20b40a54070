/*
 * Stand-in for the maintenance host's message cache. The host stand-in holds no message texts:
 * a message is its group and key ("group#key"), followed by its parameters.
 */
package psdi.server;

import psdi.util.MaxMessage;

public class MaxMessageCache
{
	public MaxMessage getTaggedMessage(String group, String key)
	{
		return new MaxMessage(group, key);
	}

	public MaxMessage getTaggedMessage(String group, String key, psdi.security.UserInfo userInfo)
	{
		return new MaxMessage(group, key);
	}

	public psdi.mbo.MaxMessage getMaxMessage(String group, String key)
	{
		return new psdi.mbo.MaxMessage(group, key);
	}

	public String getMessage(String group, String key)
	{
		return new MaxMessage(group, key).getMessage();
	}

	public psdi.util.Message getMessage(String group, String key, psdi.security.UserInfo userInfo)
	{
		return new psdi.util.Message(group, key);
	}
}
