/*
 * Stand-in for the maintenance host's remote interface of a communication template's recipients.
 */
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface CommTmpltSendToSetRemote extends MboSetRemote
{
	boolean contains(MboRemote currRecipient, String type, String value) throws MXException, RemoteException;
}
