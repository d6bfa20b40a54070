/*
 * Stand-in for the maintenance host's message of the message cache: its text is "group#key" (the
 * host stand-in has no message texts) in any locale.
 */
package psdi.util;

import java.util.Locale;

public class Message
{
	private final String group;
	private final String key;
	private Locale locale;

	public Message(String group, String key)
	{
		this.group = group;
		this.key = key;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public String getMessage()
	{
		return group + "#" + key;
	}
}
