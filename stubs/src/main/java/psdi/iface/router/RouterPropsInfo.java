/*
 * Stand-in for the maintenance host's description of one endpoint property that a router handler
 * takes (its name).
 */
package psdi.iface.router;

public class RouterPropsInfo
{
	private final String name;

	public RouterPropsInfo(String name)
	{
		this(name, false);
	}

	public RouterPropsInfo(String name, boolean crypto)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
