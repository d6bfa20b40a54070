/*
 * Stand-in for the maintenance host's bulletin board: messages that one piece of code posts for
 * another in the same server, for one user's session or for everyone.
 */
package psdi.server;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import psdi.security.UserInfo;

public class BulletinBoard
{
	private final Set<String> posted = ConcurrentHashMap.newKeySet();

	private static String key(String message, UserInfo userInfo)
	{
		return (userInfo == null ? "" : userInfo.getUserName()) + "/" + message;
	}

	public void post(String message)
	{
		posted.add(key(message, null));
	}

	public void post(String message, UserInfo userInfo)
	{
		posted.add(key(message, userInfo));
	}

	public boolean isPosted(String message)
	{
		return posted.contains(key(message, null));
	}

	public boolean isPosted(String message, UserInfo userInfo)
	{
		return posted.contains(key(message, userInfo)) || isPosted(message);
	}

	public void remove(String message)
	{
		posted.remove(key(message, null));
	}

	public void remove(String message, UserInfo userInfo)
	{
		posted.remove(key(message, userInfo));
	}
}
