/*
 * Stand-in for the maintenance host's client-side message resolver: the same messages as the
 * server's message cache ("group#key").
 */
package psdi.util;

public class Resolver
{
	private static final Resolver resolver = new Resolver();

	public static Resolver getResolver()
	{
		return resolver;
	}

	public MaxMessage getTaggedMessage(String group, String key)
	{
		return new MaxMessage(group, key);
	}

	public MaxMessage getMessage(String group, String key)
	{
		return new MaxMessage(group, key);
	}

	public String getMessage(String group, String key, Object[] params)
	{
		return new MaxMessage(group, key).getMessage(params);
	}
}
