/*
 * Stand-in for the maintenance host's remote interface of a communication template.
 */
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface CommTemplateRemote extends MboRemote
{
	/** Sends the template's message about the record to its recipients. */
	void sendMessage(MboRemote mbo) throws MXException, RemoteException;
}
