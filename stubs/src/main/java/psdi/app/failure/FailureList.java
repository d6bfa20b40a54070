/*
 * Stand-in for the maintenance host's failure hierarchy entry record.
 */
package psdi.app.failure;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class FailureList extends Mbo implements FailureListRemote
{
	public FailureList(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
