/*
 * Stand-in for one message of the maintenance host: without the host's message table the text is
 * the group and key, "group#key", and the parameters follow in brackets.
 */
package psdi.util;

import java.util.Arrays;

public class MaxMessage
{
	private final String group;
	private final String key;

	public MaxMessage(String group, String key)
	{
		this.group = group;
		this.key = key;
	}

	public String getMessage()
	{
		return group + "#" + key;
	}

	public String toString()
	{
		return getMessage();
	}

	public String getMessage(Object[] params)
	{
		return params == null || params.length == 0 ? getMessage() : getMessage() + " " + Arrays.toString(params);
	}
}
