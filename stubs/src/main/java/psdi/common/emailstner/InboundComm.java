/*
 * Stand-in for the maintenance host's inbound e-mail message (INBOUNDCOMM), as the e-mail listener
 * stores it before an action takes it up.
 */
package psdi.common.emailstner;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class InboundComm extends Mbo implements InboundCommRemote
{
	public InboundComm(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
