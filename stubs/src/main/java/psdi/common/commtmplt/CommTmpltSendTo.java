/*
 * Stand-in for the maintenance host's recipient of a communication template (COMMTMPLTSENDTO).
 */
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class CommTmpltSendTo extends Mbo
{
	public CommTmpltSendTo(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
