/*
 * Stand-in for the maintenance host's inbound processing of records with a status: as MicSetIn;
 * afterReplace runs on a child record that the message replaces (the stand-in processes no child
 * objects, so it is not called).
 */
package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class StatefulMicSetIn extends MicSetIn
{
	public StatefulMicSetIn() throws MXException, RemoteException
	{
	}

	public void afterReplace(MboRemote currMbo) throws MXException, RemoteException
	{
	}
}
