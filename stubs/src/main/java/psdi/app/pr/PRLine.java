/*
 * Stand-in for the maintenance host's purchase requisition line record.
 */
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class PRLine extends Mbo implements PRLineRemote
{
	public PRLine(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
