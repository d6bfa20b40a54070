/*
 * Stand-in for the maintenance host's financial control (project/task) record.
 */
package psdi.app.financial;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class FinControl extends Mbo implements FinControlRemote
{
	public FinControl(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
