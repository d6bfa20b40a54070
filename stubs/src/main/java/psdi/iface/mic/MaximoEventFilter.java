/*
 * Stand-in for the maintenance host's event filter of a publish channel: true leaves the event of
 * the record out. The stand-in publishes every event of the channel's object structure.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class MaximoEventFilter
{
	protected PublishInfo pubInfo;

	public MaximoEventFilter(PublishInfo pubInfo) throws MXException
	{
		this.pubInfo = pubInfo;
	}

	public boolean filterEvent(MboRemote mbo) throws MXException, RemoteException
	{
		return false;
	}
}
