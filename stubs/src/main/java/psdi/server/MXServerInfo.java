/*
 * Stand-in for the maintenance host's server state: the host is running once MXServer has started.
 */
package psdi.server;

public class MXServerInfo
{
	private static final MXServerInfo serverInfo = new MXServerInfo();

	public static MXServerInfo getMXServerInfo()
	{
		return serverInfo;
	}

	public boolean isRunning()
	{
		return MXServer.isStarted();
	}
}
