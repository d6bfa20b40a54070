/*
 * Stand-in for the maintenance host's invoke channel: its name and settings.
 */
package psdi.iface.mic;

public class InvokeChannel
{
	private final String name;
	private final InvokeInfo invokeInfo;

	public InvokeChannel(String name, InvokeInfo invokeInfo)
	{
		this.name = name;
		this.invokeInfo = invokeInfo;
	}

	public String getName()
	{
		return name;
	}

	public InvokeInfo getInvokeInfo()
	{
		return invokeInfo;
	}
}
