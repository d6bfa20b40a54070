/*
 * Stand-in for the maintenance host's publish channel: its settings.
 */
package psdi.iface.mic;

public class PublishChannel
{
	private final PublishInfo publishInfo;

	public PublishChannel(PublishInfo publishInfo)
	{
		this.publishInfo = publishInfo;
	}

	public PublishInfo getPublishInfo()
	{
		return publishInfo;
	}
}
