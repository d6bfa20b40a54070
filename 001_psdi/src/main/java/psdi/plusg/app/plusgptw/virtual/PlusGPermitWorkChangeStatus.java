/*
 * Non-persistent row with no behavior of its own; PlusGPermitWorkChangeStatusSet creates these
 * rows for status changes.
 */
package psdi.plusg.app.plusgptw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PlusGPermitWorkChangeStatus extends NonPersistentMbo implements
		NonPersistentMboRemote 
{
	
	public PlusGPermitWorkChangeStatus(MboSet ms) throws RemoteException 
	{
		super(ms);
	}
}
