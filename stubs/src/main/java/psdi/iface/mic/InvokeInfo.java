/*
 * Stand-in for the maintenance host's settings of one invoke channel (a MAXIFACEINVOKE row).
 */
package psdi.iface.mic;

public class InvokeInfo
{
	private final String mosName;
	private final String endPointName;
	private final boolean processResponse;

	public InvokeInfo(String channelName, String ifaceType, String mosName, String ifaceExitClassName,
			String ifaceUserExitClassName, String ifaceMapName, String replyMosName, String replyIfaceExitClassName,
			String replyIfaceUserExitClassName, String replyIfaceMapName, String endPointName, String messageType,
			boolean processResponse, String bidiConfig)
	{
		this.mosName = mosName;
		this.endPointName = endPointName;
		this.processResponse = processResponse;
	}

	public String getMosName()
	{
		return mosName;
	}

	public String getEndPointName()
	{
		return endPointName;
	}

	public boolean processResponse()
	{
		return processResponse;
	}
}
