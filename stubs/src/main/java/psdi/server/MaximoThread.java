/*
 * Stand-in for the maintenance host's worker thread: a named daemon thread. The host marks its
 * threads for shut down when it stops; the stand-in never stops, so none is marked.
 */
package psdi.server;

public class MaximoThread extends Thread
{
	public MaximoThread(String name)
	{
		super(name);
		setDaemon(true);
	}

	public boolean isMarkedForShutDown()
	{
		return false;
	}
}
