/*
 * Stand-in for the maintenance host's settings of one publish channel (a MAXIFACEOUT row).
 */
package psdi.iface.mic;

public class PublishInfo
{
	private final String channelName;
	private final String mosName;
	private final String ifaceTbName;

	public PublishInfo(String channelName, String mosName, String ifaceTbName)
	{
		this.channelName = channelName;
		this.mosName = mosName;
		this.ifaceTbName = ifaceTbName;
	}

	public String getPublishChannelName()
	{
		return channelName;
	}

	public String getMosName()
	{
		return mosName;
	}

	public String getIfaceTbName()
	{
		return ifaceTbName;
	}
}
