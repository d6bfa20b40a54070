/*
 * Stand-in for the maintenance host's description of one endpoint property that a router handler
 * takes (its name, and whether its value is kept encrypted).
 */
package psdi.iface.router;

public class RouterPropsInfo
{
	private final String name;
	private final boolean crypto;

	public RouterPropsInfo(String name)
	{
		this(name, false);
	}

	public RouterPropsInfo(String name, boolean crypto)
	{
		this.name = name;
		this.crypto = crypto;
	}

	public String getName()
	{
		return name;
	}

	public boolean isCrypto()
	{
		return crypto;
	}
}
