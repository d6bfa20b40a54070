/*
 * Stand-in for the maintenance host's invoke channel: its name and settings; invoking it is refused.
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

	/**
	 * Sends the source record through the channel's structure to its end point and maps the reply
	 * onto the target: the stand-in writes no outbound structures, so the call is refused.
	 */
	public void invoke(java.util.Map<String, ?> metaData, psdi.mbo.MboRemote sourceMbo, psdi.mbo.MboRemote targetMbo,
			String relationName) throws psdi.util.MXException
	{
		throw new psdi.util.MXApplicationException("iface", "invokenotsupported", new Object[] { name });
	}
}
